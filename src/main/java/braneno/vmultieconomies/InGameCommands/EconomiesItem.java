/*
 * Handles claiming a configured economy item when a player right-clicks with it. claimItem
 * compares the held item's material and data value against the economy's EconomyItem settings,
 * then passes matches to itemActions. itemActions cancels the click and checks, in order, display
 * name, lore, unbreakable state and enchantments. previousActions checks item flags only when they
 * are turned on; otherwise the permission check runs directly. actions adds the stack size to the
 * player's balance in the player-data configuration, removes the held stack and saves. Every
 * setting is read from the configuration under Config.Economies.<section>.Items.EconomyItem each
 * time a call is made.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Besides the plugin reference, the class keeps no state between clicks. Each method gets the
 * economy's section name and configuration as arguments, so one instance serves every economy.
 */
public class EconomiesItem implements Listener {

    /**
     * Plugin instance. It is used only to get the player-data configuration in itemActions and to
     * save that configuration in actions.
     */
    private final MultiEconomies main;

    /**
     * The reference is stored as given. A null argument would only fail later, when itemActions or
     * actions call through it.
     */
    public EconomiesItem(MultiEconomies main) {
        this.main = main;
    }

    // Claim item - Use item
    public void claimItem(final PlayerInteractEvent event, final String commandSection, FileConfiguration information) {
        // claimItem entry. The held item's material name, for example a stack whose type prints as
        // GOLD_NUGGET, is turned into text so it can be compared with the configured material
        // string below.
        final Material getType = event.getPlayer().getInventory().getItemInHand().getType();
        // The legacy durability (data value) becomes text so it can match the configured data
        // string exactly. A held value of 0 becomes "0" and matches a setting that reads back as
        // "0".
        final short getData = event.getPlayer().getInventory().getItemInHand().getDurability();
        final String itemMaterial = String.valueOf(getType);
        final String itemMaterialShort = String.valueOf(getData);
        String pathMaterial = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material");
        // The data setting is read twice from the same key. The tool branch compares against
        // pathShort and the other branch against pathMaterialShort, so both branches test the same
        // value.
        String pathMaterialShort = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data");
        String pathShort = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data");
        // Material.valueOf only accepts an exact enum constant name. A material setting that is
        // misspelled or not upper-case throws IllegalArgumentException here, before any item
        // comparison runs.
        Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));
        // The enum name, upper-cased, is scanned for tool, weapon and armour words to choose which
        // branch performs the match.
        String materialID = String.valueOf(material).toUpperCase();
        // The test is by substring, so several words can hit the same name. DIAMOND_PICKAXE
        // matches both "AXE" and "PICKAXE", and a name such as BLAZE_ROD matches "ROD".
        if (materialID.contains("SWORD") || materialID.contains("AXE") || materialID.contains("PICKAXE") || materialID.contains("SHOVEL") || materialID.contains("HOE") || materialID.contains("HELMET") || materialID.contains("CHESTPLATE") || materialID.contains("LEGGINGS") || materialID.contains("BOOTS")
                || materialID.contains("BOW") || materialID.contains("SHEARS") || materialID.contains("ROD") || materialID.contains("CARROT_ON_A_STICK") || materialID.contains("FLINT_AND_STEEL")
                || materialID.contains("ELYTRA") || materialID.contains("TRIDENT") || materialID.contains("CROSSBOW") || materialID.contains("WARPED_FUNGUS_ON_A_STICK") || materialID.contains("SHIELD")) {
            // Tool and armour branch. The held type name must equal the upper-cased setting, and
            // the durability text must equal the data setting. Durability grows as such items
            // wear, so a data of "0" accepts only an undamaged item.
            if (itemMaterial.equals(pathMaterial.toUpperCase()) && itemMaterialShort.equals(pathShort)) {
                // A full material and data match hands the event on, unchanged, together with the
                // section name and configuration.
                itemActions(event, commandSection, information);
            }
        }
        else {
            // Non-tool branch. It uses the same two-part test, with the data value carrying the
            // item's variant instead of wear.
            boolean materialItem = itemMaterial.equals(pathMaterial.toUpperCase()) && itemMaterialShort.equals(pathMaterialShort);
            if (materialItem) {
                // Any mismatch in either branch ends claimItem without cancelling the event or
                // sending a message.
                itemActions(event, commandSection, information);
            }
        }
    }

    /**
     * Runs the remaining checks for an item that already matched material and data. Only
     * right-clicks with a non-air item are handled. Once the event is cancelled, each check that
     * fails ends the method silently. A fully matching item goes to previousActions when
     * item-flags is "true"; otherwise it goes straight to the permission check and actions.
     */
    public void itemActions(PlayerInteractEvent event, final String commandSection, FileConfiguration information) {
        // Balances live in this configuration under Players.<uuid>.<economy name> as text. actions
        // writes them back in the same form.
        FileConfiguration data = main.getPlayerdata();
        // A new HexColor is created per call and only used to format the two message strings
        // below.
        HexColor hexColor = new HexColor();
        // Permission node name for claiming in this economy. Every claim path passes it to
        // hasPermission before actions can run.
        String permissionPlayer = information.getString("Config.Economies."+commandSection+".Permissions.permission-economy-claim-item");
        // %economy_name% is replaced with the section name before formatting. The literal text
        // "ignore", compared without case, later stops the message from being sent.
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies."+commandSection+".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        // The item from the player's hand supplies the name, lore, flags and stack amount used
        // below.
        final ItemStack itemHand = event.getPlayer().getItemInHand();
        // The event's item is used for the empty-hand test and for the unbreakable and enchantment
        // checks. It may be null when nothing is held, which is why the air test checks it.
        ItemStack item = event.getItem();
        // Success message. actions fills %amount% with the stack size when it sends it.
        String economyAddItem = hexColor.hex(information.getString("Config.Economies."+commandSection+".Messages.Withdraw.economy-withdraw-add-item").replace("%economy_name%", commandSection));
        // The UUID string is the middle key segment of the player-data path.
        String getUUID = String.valueOf(event.getPlayer().getUniqueId());
        // The balance is parsed before the click type is checked. A missing or non-numeric entry
        // for this player and economy therefore throws here on any click with a matching item.
        double getBalance = Double.parseDouble(data.getString("Players." + getUUID + "." + commandSection));
        // Colour codes are stripped so the name comparison ignores formatting.
        String itemName = ChatColor.stripColor(itemHand.getItemMeta().getDisplayName());
        // Lore is flattened into one string rather than compared line by line. Config lore
        // ["&aCoin"] becomes "[&aCoin]", then "[§aCoin]" after translating, then "[[§aCoin]]" once
        // wrapped in a one-element list and printed.
        List<String> pathLoreWC = Collections.singletonList(ChatColor.translateAlternateColorCodes('&', String.valueOf(information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.lore"))));
        // The item's lore goes through the same flattening, so held lore ["§aCoin"] also ends as
        // "[[§aCoin]]". If getLore returns null, String.valueOf gives "null" and the result is
        // "[null]".
        List<String> itemLoreLineWC = Collections.singletonList(ChatColor.translateAlternateColorCodes('&', String.valueOf(itemHand.getItemMeta().getLore())));
        // After stripping, the example above becomes "[[Coin]]" on both sides. Colours no longer
        // matter, but line order, line count and commas inside lines still do.
        final String pathLore = ChatColor.stripColor(pathLoreWC.toString());
        // The held item's flattened lore is stripped the same way so both strings are comparable.
        final String itemLore = ChatColor.stripColor(itemLoreLineWC.toString());
        // Any value other than "false", ignoring case, skips the name check. That includes "true",
        // "no" and misspellings.
        String ignoreName = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.ignore-name");
        // Same rule for lore: only "false" makes the lore comparison run.
        String ignoreLore = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.ignore-lore");

        // Only right-clicks on air or a block proceed. Left-clicks and physical actions fall
        // through with the event left untouched.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // With an empty hand nothing happens. The event stays uncancelled and no message is
            // sent.
            if (item == null || item.getType().equals(Material.AIR)) {
            }
            else {
                // Cancellation happens before the name, lore, unbreakable, enchantment and flag
                // checks. Any right-click with an item that passed claimItem's material and data
                // test loses its normal use, even if a later check rejects the item.
                event.setCancelled(true);
                // Filled only on the branch where enchantment checking is on.
                List<String> pathEnchantment;
                // Filled only on the branch where item-flag checking is on, then handed to
                // previousActions.
                List<String> pathFlags;
                // From here the code splits four ways on name checked or ignored and lore checked
                // or ignored. Each way then splits on the unbreakable setting, and every split
                // ends in the same enchantment, flag and permission tail. A change to that tail
                // has to be repeated in all eight copies.
                if (ignoreName.equalsIgnoreCase("false")) {
                    // The configured name has its & codes translated and then stripped, so "&6Gold
                    // Coin" is compared as "Gold Coin".
                    String pathNameR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies."+commandSection+".Items.EconomyItem.name"));
                    String pathName = ChatColor.stripColor(pathNameR);
                    // Exact, case-sensitive match of the plain names. A mismatch leaves the method
                    // with the event already cancelled.
                    if (pathName.equals(itemName)) {
                        // Branch 1 of 4: name checked, lore checked only when ignore-lore is
                        // "false".
                        if (ignoreLore.equalsIgnoreCase("false")) {
                            // Both sides are the flattened, stripped strings built at the top of
                            // the method.
                            if (pathLore.equals(itemLore)) {
                                // Read fresh inside each branch. A missing key gives null, and
                                // equalsIgnoreCase then throws on the next line.
                                String unbreakableOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.unbreakable");
                                // "true" requires an unbreakable item. Any other value goes to the
                                // else branch, which requires the item not to be unbreakable, so
                                // the setting is enforced in both directions.
                                if (unbreakableOption.equalsIgnoreCase("true")) {
                                    // requireNonNull throws NullPointerException if the event item
                                    // has no meta, rather than treating it as a mismatch.
                                    if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                        // Switch for the enchantment requirement. Only "true"
                                        // makes the list below apply.
                                        String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                        // The assert only runs when the JVM has assertions
                                        // enabled. Without them, a null option throws at
                                        // equalsIgnoreCase instead.
                                        assert booleanOption != null;
                                        if (booleanOption.equalsIgnoreCase("true")) {
                                            // Entries use the form NAME;level, for example
                                            // "DURABILITY;3".
                                            pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                            // Every listed entry must be present. The loop acts as
                                            // an all-of test that exits on the first miss.
                                            for (int n = 0; n < pathEnchantment.size(); n++) {
                                                // One-based position of the entry, compared with the
                                                // list size to detect the last entry.
                                                int poss = n + 1;
                                                // An entry without ";" yields one element, so
                                                // reading index 1 throws
                                                // ArrayIndexOutOfBoundsException.
                                                String[] enchantedResult = pathEnchantment.get(n).split(";");
                                                // The name goes to Enchantment.getByName. An unknown
                                                // name returns null and requireNonNull turns it into
                                                // an exception.
                                                String enchantment = enchantedResult[0];
                                                // The level must be an integer, or parseInt throws
                                                // NumberFormatException.
                                                int level = Integer.parseInt(enchantedResult[1]);
                                                // The item must carry the enchantment at exactly the
                                                // listed level. "DURABILITY;3" rejects level 2 and
                                                // level 4, and enchantments not listed are not
                                                // examined.
                                                if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                        && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                    // The tail runs only when the last entry has
                                                    // matched. With ["DURABILITY;3","LUCK;1"], n=0 gives
                                                    // poss 1 (not last) and n=1 gives poss 2, which
                                                    // equals size 2. An empty list never enters the
                                                    // loop, so nothing is claimed.
                                                    if (poss == pathEnchantment.size()) {
                                                        // Switch for flag checking. Only "true" routes the
                                                        // claim through previousActions.
                                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                        assert itemFlagsOption != null;
                                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                            // Entries use the form flag;true or flag;false and
                                                            // are interpreted by previousActions.
                                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                            // previousActions performs the permission check
                                                            // itself, so no check happens here.
                                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                        } else {
                                                            // Flags off: permission is the last gate before the
                                                            // balance changes.
                                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                                // The balance passed in is the one parsed at the top
                                                                // of the method.
                                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                            }
                                                            else {
                                                                // Denied players get the message unless it was
                                                                // configured as "ignore".
                                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The first enchantment that is missing or at the
                                                    // wrong level ends the whole method. No message is
                                                    // sent and the event stays cancelled.
                                                    return;
                                                }
                                            }
                                        }
                                        else {
                                            // Enchantments off: the enchantment list is skipped
                                            // and the flow goes straight to the flag switch.
                                            String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                            assert itemFlagsOption != null;
                                            if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                // Same hand-off as the enchanted path, with the same
                                                // arguments.
                                                previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                            } else {
                                                // Same permission gate as the enchanted path.
                                                if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                    actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                }
                                                else {
                                                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                        // Only reached when hasPermission is false and the
                                                        // message text is not "ignore".
                                                        event.getPlayer().sendMessage(permissionNoPermission);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Unbreakable not required: an item marked unbreakable is
                                    // rejected here, and the method ends silently.
                                    if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                        // From here the tail is identical to the unbreakable
                                        // branch above.
                                        String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                        assert booleanOption != null;
                                        if (booleanOption.equalsIgnoreCase("true")) {
                                            // Same NAME;level list as above, read again in this
                                            // branch.
                                            pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                            for (int n = 0; n < pathEnchantment.size(); n++) {
                                                int poss = n + 1;
                                                String[] enchantedResult = pathEnchantment.get(n).split(";");
                                                String enchantment = enchantedResult[0];
                                                // An invalid level text throws here as well, ending
                                                // the click with an exception.
                                                int level = Integer.parseInt(enchantedResult[1]);
                                                // Same exact-level rule: every listed enchantment at
                                                // precisely its configured level.
                                                if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                        && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                    // Last entry matched, so all entries matched and the
                                                    // tail can run.
                                                    if (poss == pathEnchantment.size()) {
                                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                        assert itemFlagsOption != null;
                                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                            // Flag checking delegated, including the permission
                                                            // check and the denial message.
                                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                        } else {
                                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                                // Permission granted: the stack is converted into
                                                                // balance.
                                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                            }
                                                            else {
                                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                    // Denial message as configured, already formatted
                                                                    // with HexColor.
                                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // A mismatch ends the method at once, just as in the
                                                    // other copies.
                                                    return;
                                                }
                                            }
                                        }
                                        else {
                                            String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                            assert itemFlagsOption != null;
                                            if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                // Enchantments off, flags on: the item only needs to
                                                // pass the flag list.
                                                previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                            } else {
                                                if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                    // Neither enchantments nor flags are required, so
                                                    // name, lore and unbreakable state alone decide
                                                    // before permission.
                                                    actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                }
                                                else {
                                                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                        // Denial message, unless it is "ignore".
                                                        event.getPlayer().sendMessage(permissionNoPermission);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // Branch 2 of 4: name checked, lore ignored. ignore-lore was something
                            // other than "false", so lore text plays no part.
                            String unbreakableOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.unbreakable");
                            // Same two-way unbreakable rule as branch 1.
                            if (unbreakableOption.equalsIgnoreCase("true")) {
                                // The item must be unbreakable because the setting is "true".
                                if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                    String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                    assert booleanOption != null;
                                    if (booleanOption.equalsIgnoreCase("true")) {
                                        // NAME;level entries, all required.
                                        pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                        for (int n = 0; n < pathEnchantment.size(); n++) {
                                            int poss = n + 1;
                                            String[] enchantedResult = pathEnchantment.get(n).split(";");
                                            String enchantment = enchantedResult[0];
                                            // Non-numeric levels throw NumberFormatException.
                                            int level = Integer.parseInt(enchantedResult[1]);
                                            // The held item must have this enchantment at exactly
                                            // the given level.
                                            if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                    && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                // Only after the last entry matches does the claim
                                                // go on.
                                                if (poss == pathEnchantment.size()) {
                                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                    assert itemFlagsOption != null;
                                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                        // Hand-off to the flag check.
                                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                    } else {
                                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                            // Claim path when flags are off and permission is
                                                            // granted.
                                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                        }
                                                        else {
                                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                // Denied and not ignored: the player is told.
                                                                event.getPlayer().sendMessage(permissionNoPermission);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A missed enchantment ends the claim silently.
                                                return;
                                            }
                                        }
                                    }
                                    else {
                                        // Enchantments off in branch 2.
                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                            // The flag list decides next.
                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                        } else {
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // The claim runs with no flag check.
                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                            }
                                            else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Permission denied.
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // Items marked unbreakable are rejected when the setting is
                                // anything but "true".
                                if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                    String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                    assert booleanOption != null;
                                    if (booleanOption.equalsIgnoreCase("true")) {
                                        // Same enchantment list format as above.
                                        pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                        for (int n = 0; n < pathEnchantment.size(); n++) {
                                            int poss = n + 1;
                                            String[] enchantedResult = pathEnchantment.get(n).split(";");
                                            String enchantment = enchantedResult[0];
                                            int level = Integer.parseInt(enchantedResult[1]);
                                            // Exact-level check, repeated for this branch.
                                            if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                    && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                // Last entry position reached, so all entries were
                                                // present.
                                                if (poss == pathEnchantment.size()) {
                                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                    assert itemFlagsOption != null;
                                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                        // Flags on: delegate.
                                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                    } else {
                                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                            // Flags off: claim.
                                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                        }
                                                        else {
                                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                // Denied: send the message unless it is "ignore".
                                                                event.getPlayer().sendMessage(permissionNoPermission);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A failed enchantment aborts.
                                                return;
                                            }
                                        }
                                    }
                                    else {
                                        // Enchantments off, so flags are next.
                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                            // Flag hand-off.
                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                        } else {
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // Claim.
                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                            }
                                            else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Denial message.
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Branches 3 and 4: the name is ignored, so any display name passes, including
                    // none. Lore is checked only when ignore-lore is "false".
                    if (ignoreLore.equalsIgnoreCase("false")) {
                        // Same flattened lore comparison as branch 1.
                        if (pathLore.equals(itemLore)) {
                            // The unbreakable setting still applies in both directions.
                            String unbreakableOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.unbreakable");
                            if (unbreakableOption.equalsIgnoreCase("true")) {
                                // Required unbreakable.
                                if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                    String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                    assert booleanOption != null;
                                    if (booleanOption.equalsIgnoreCase("true")) {
                                        // NAME;level list.
                                        pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                        for (int n = 0; n < pathEnchantment.size(); n++) {
                                            int poss = n + 1;
                                            String[] enchantedResult = pathEnchantment.get(n).split(";");
                                            String enchantment = enchantedResult[0];
                                            int level = Integer.parseInt(enchantedResult[1]);
                                            // Exact enchantment level required.
                                            if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                    && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                // Tail only after the final entry.
                                                if (poss == pathEnchantment.size()) {
                                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                    assert itemFlagsOption != null;
                                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                        // Flags on.
                                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                    } else {
                                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                            // Claim.
                                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                        }
                                                        else {
                                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                // Denied.
                                                                event.getPlayer().sendMessage(permissionNoPermission);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Abort on mismatch.
                                                return;
                                            }
                                        }
                                    }
                                    else {
                                        // Enchantments off.
                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                            // Flags on.
                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                        } else {
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // Claim.
                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                            }
                                            else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Denied.
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // Must not be unbreakable.
                                if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                    String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                    assert booleanOption != null;
                                    if (booleanOption.equalsIgnoreCase("true")) {
                                        // NAME;level list.
                                        pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                        for (int n = 0; n < pathEnchantment.size(); n++) {
                                            int poss = n + 1;
                                            String[] enchantedResult = pathEnchantment.get(n).split(";");
                                            String enchantment = enchantedResult[0];
                                            int level = Integer.parseInt(enchantedResult[1]);
                                            // Exact level.
                                            if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                    && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                                // All entries matched.
                                                if (poss == pathEnchantment.size()) {
                                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                    assert itemFlagsOption != null;
                                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                        // Flags on.
                                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                    } else {
                                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                            // Claim.
                                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                        }
                                                        else {
                                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                                // Denied.
                                                                event.getPlayer().sendMessage(permissionNoPermission);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Abort on mismatch.
                                                return;
                                            }
                                        }
                                    }
                                    else {
                                        // Enchantments off.
                                        String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) {
                                            pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                            // Flags on.
                                            previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                        } else {
                                            if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                // Claim.
                                                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                            }
                                            else {
                                                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                    // Denied.
                                                    event.getPlayer().sendMessage(permissionNoPermission);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Branch 4 of 4: name and lore both ignored. Apart from material and data,
                        // only the unbreakable state, enchantments and flags decide.
                        String unbreakableOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.unbreakable");
                        if (unbreakableOption.equalsIgnoreCase("true")) {
                            // Required unbreakable.
                            if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                assert booleanOption != null;
                                if (booleanOption.equalsIgnoreCase("true")) {
                                    // NAME;level list.
                                    pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                    for (int n = 0; n < pathEnchantment.size(); n++) {
                                        int poss = n + 1;
                                        String[] enchantedResult = pathEnchantment.get(n).split(";");
                                        String enchantment = enchantedResult[0];
                                        int level = Integer.parseInt(enchantedResult[1]);
                                        // Exact level.
                                        if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                            // Last entry reached.
                                            if (poss == pathEnchantment.size()) {
                                                String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                assert itemFlagsOption != null;
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                    pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                    // Flags on.
                                                    previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                } else {
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        // Claim.
                                                        actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                    }
                                                    else {
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            // Denied.
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Abort on mismatch.
                                            return;
                                        }
                                    }
                                }
                                else {
                                    // Enchantments off.
                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                        // Flags on.
                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                    } else {
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            // Claim.
                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                        }
                                        else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                // Denied.
                                                event.getPlayer().sendMessage(permissionNoPermission);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            // Must not be unbreakable.
                            if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                String booleanOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.enchantments");
                                assert booleanOption != null;
                                if (booleanOption.equalsIgnoreCase("true")) {
                                    // NAME;level list.
                                    pathEnchantment = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-enchantments");
                                    for (int n = 0; n < pathEnchantment.size(); n++) {
                                        int poss = n + 1;
                                        String[] enchantedResult = pathEnchantment.get(n).split(";");
                                        String enchantment = enchantedResult[0];
                                        int level = Integer.parseInt(enchantedResult[1]);
                                        // Exact level.
                                        if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                            // All entries matched.
                                            if (poss == pathEnchantment.size()) {
                                                String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                                assert itemFlagsOption != null;
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {
                                                    pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                                    // Flags on.
                                                    previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                                } else {
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        // Claim.
                                                        actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                                    }
                                                    else {
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            // Denied.
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Abort on mismatch.
                                            return;
                                        }
                                    }
                                }
                                else {
                                    // Enchantments off.
                                    String itemFlagsOption = information.getString("Config.Economies."+commandSection+".Items.EconomyItem.item-flags");
                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                        pathFlags = information.getStringList("Config.Economies."+commandSection+".Items.EconomyItem.list-item-flags");
                                        // Flags on.
                                        previousActions(event, pathFlags, itemHand, permissionPlayer, getUUID, commandSection, getBalance, economyAddItem, data, permissionNoPermission);
                                    } else {
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            // Claim.
                                            actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
                                        }
                                        else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                // Denied.
                                                event.getPlayer().sendMessage(permissionNoPermission);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the held item against the flag;value list, then applies the permission gate and calls
     * actions. The list names flags the item must carry. The item does not need to lack flags that
     * are absent from the list or set to false.
     */
    public void previousActions(PlayerInteractEvent event, List<String> getFlags, ItemStack itemHand, String permissionPlayer, String getUUID, final String commandSection, double getBalance, String economyAddItem, FileConfiguration data, String permissionNoPermission) {
        // Becomes true when a required flag is missing. true blocks the claim without any message.
        boolean actionExecuted = false;
            // Entries are checked in list order, and the first missing required flag stops the
            // loop.
            for (String action : getFlags) {
                // A limit of 2 splits only at the first ";", so "hide_enchants;true" gives
                // ["hide_enchants", "true"].
                String[] result = action.split(";", 2);
                String flag = result[0];
                // An entry without ";" has no second element, so this read throws
                // ArrayIndexOutOfBoundsException.
                String isBoolean = result[1];

                // Flag names are matched without case, so "HIDE_ATTRIBUTES" also works. Names
                // outside these six are skipped.
                if (flag.equalsIgnoreCase("hide_attributes")) {
                    // Only a value of "true" makes the flag required. With
                    // ["hide_enchants;true","hide_attributes;false"], an item carrying only
                    // HIDE_ENCHANTS passes.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                        actionExecuted = true;
                        break;
                    }
                }
                else if (flag.equalsIgnoreCase("hide_destroys")) {
                    // HIDE_DESTROYS required when set to true.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                        actionExecuted = true;
                        break;
                    }
                }
                else if (flag.equalsIgnoreCase("hide_enchants")) {
                    // HIDE_ENCHANTS required when set to true.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                        actionExecuted = true;
                        break;
                    }
                }
                else if (flag.equalsIgnoreCase("hide_placed_on")) {
                    // HIDE_PLACED_ON required when set to true.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                        actionExecuted = true;
                        break;
                    }
                }
                else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                    // HIDE_POTION_EFFECTS required when set to true.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                        actionExecuted = true;
                        break;
                    }
                }
                else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                    // HIDE_UNBREAKABLE required when set to true. An empty list leaves
                    // actionExecuted false, so the claim goes on.
                    if (isBoolean.equalsIgnoreCase("true") && !itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                        actionExecuted = true;
                        break;
                    }
                }
        }
        // All required flags were found, so the same permission gate used in itemActions follows.
        if (!actionExecuted) {
            if (event.getPlayer().hasPermission(permissionPlayer)) {
                // The balance here is the value parsed in itemActions, not a fresh read.
                actions(event, itemHand, getUUID, commandSection, getBalance, economyAddItem, data);
            } else {
                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                    // Denial message, unless it is configured as "ignore".
                    event.getPlayer().sendMessage(permissionNoPermission);
                }
            }
        }
    }

    /**
     * Credits the whole held stack to the balance, sends the message, clears the hand slot and
     * saves. Every item in the stack counts as one unit of the economy.
     */
    public void actions(PlayerInteractEvent event, ItemStack itemHand, String getUUID, final String commandSection, double getBalance, String economyAddItem, FileConfiguration data) {
        // The stack size, for example 32, is widened to double so it can be added to the parsed
        // balance.
        double itemAmount = itemHand.getAmount();
        // Example: a balance of 10.5 and a stack of 3 give 13.5. A balance of 10 with 3 gives
        // 13.0.
        double addAmount = getBalance + itemAmount;
        // BigDecimal.valueOf(13.0) becomes 13 after stripping zeros. toPlainString keeps 100 as
        // "100" rather than the 1E+2 that stripTrailingZeros would otherwise print. The stored
        // text is always plain digits that parseDouble reads back.
        String realAmount = BigDecimal.valueOf(addAmount).stripTrailingZeros().toPlainString();
        // The success message is skipped only when its text is "ignore".
        if (!economyAddItem.equalsIgnoreCase("ignore")) {
            // %amount% shows the stack size, not the new balance.
            event.getPlayer().sendMessage(economyAddItem.replace("%amount%", String.valueOf(itemHand.getAmount())));
        }
        PlayerInventory inv = event.getPlayer().getInventory();
        // The whole held slot is emptied, not one item, matching the full stack amount credited
        // above.
        inv.clear(inv.getHeldItemSlot());
        // Written as a string under the same key itemActions parsed, so the next claim reads the
        // updated total.
        data.set("Players." + getUUID + "." + commandSection, realAmount);
        // Saved right away, so the new balance is persisted even if the server stops before any
        // later save.
        main.savePlayerdata();
    }
}
