/*
 * Handles the withdraw subcommand of an economy by turning part of a player's stored balance into
 * configured items. Every message, permission and item setting is read from the economy's section
 * of the given configuration, and the balance is read from and written back to the plugin's player
 * data. A withdrawal passes, in order, a permission check, amount validation, a balance check and
 * a free-slot check. Only then is an ItemStack built and given to the player, and the balance,
 * less only the items that actually fit, is saved. A configured message equal to "ignore" (any
 * case) is not sent.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Listener type whose behaviour lives in commands(), which the caller invokes with the raw command
 * text.
 */
public class EconomiesWithdraw implements Listener {

    /**
     * Plugin instance, used to reach the shared player-data configuration and to save it after a
     * withdrawal.
     */
    private final MultiEconomies main;

    public EconomiesWithdraw(MultiEconomies main) {
        this.main = main;
    }

    /**
     * getCommand is the full typed text with its slash, such as "/gems withdraw 5", and
     * commandSection is the economy name, used both as the command label and as the key under
     * Config.Economies. Only the two- and three-word withdraw forms send anything.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        // Balances live under Players.<uuid>.<economy> as decimal strings, the same path the
        // balance display reads.
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");
        //Get the color codes hex:
        HexColor hexColor = new HexColor();
        // Set some necessary options to make the item:
        Material material = Material.valueOf(information.getString("Config.Economies." + commandSection +".Items.EconomyItem.material"));
        // The data value is stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException before any argument check runs.
        int materialShort = Integer.parseInt(information.getString("Config.Economies." + commandSection +".Items.EconomyItem.data"));
        //Get messages, permissions, and more options:
        String economyInvEmpty = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-inv-empty")
                                                    .replace("%economy_name%", commandSection));
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-withdraw");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission")
                                                        .replace("%economy_name%", commandSection));
        // Usage hint, sent when "withdraw" is given without an amount.
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-withdraw-incorrect"))
                                                    .replace("%economy_name%", commandSection);
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-withdraw")
                                                    .replace("%economy_name%", commandSection));
        String economyNotEnough = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-not-enough")
                                                    .replace("%economy_name%", commandSection));
        // ignore-name and ignore-lore take effect only when they are exactly "false" (any case);
        // any other value leaves the item's default name or lore.
        String ignoreName = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.ignore-name");
        String ignoreLore = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.ignore-lore");
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments")
                                                        .replace("%economy_name%", commandSection));

        // Matches "/<economy> withdraw" case-insensitively; the first word must include the slash.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("withdraw")) {
            // Two words means no amount: permitted players get the usage hint, and others get the
            // no-permission message.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionPlayer)) {
                    if (!economyUSE.equalsIgnoreCase("ignore"))
                        player.sendMessage(economyUSE);
                }
                else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                        player.sendMessage(permissionNoPermission);
                }
            }
            else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionPlayer)) {
                    // Text that is not a number counts as 0, which is refused below as invalid.
                    double amount = splitCommand[2].matches("\\d*\\.?\\d+") ? Double.parseDouble(splitCommand[2]) : 0;
                    String getUUID = String.valueOf(player.getUniqueId());
                    // The player must already have a stored balance for this economy; a missing
                    // entry makes requireNonNull throw, and a non-numeric one makes parseDouble
                    // throw.
                    double getBalance = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + commandSection)));

                    // Parse amount to an integer; the balance keeps its fraction
                    int amountInt = (int) amount;
                    // Worked example: input "2.7" gives amount 2.7 and amountInt 2, so a stored
                    // 10.5 becomes 8.5 and only whole items are charged.
                    double balance = getBalance - amountInt;
                    // Rejects amounts that truncate to zero or below: "0", "0.5" and any
                    // non-numeric text all end with the invalid-arguments message.
                    if (!String.valueOf(amountInt).contains("-") && !String.valueOf(amountInt).equalsIgnoreCase("0")) {
                        // Refuses overdraft: with a balance of 3 and an amount of 5, balance
                        // becomes -2 and the not-enough message is sent instead.
                        if (balance >= 0 && !splitCommand[2].contains("-")) {
                            List<String> lore = new ArrayList<>();
                            // firstEmpty returns -1 when no slot is free; the item is built only
                            // when it reports a slot that is neither -1 nor 36. Otherwise the
                            // inventory-full message is sent and nothing is charged.
                            if (player.getInventory().firstEmpty() != 36 && player.getInventory().firstEmpty() != -1) {
                                String materialID = String.valueOf(material).toUpperCase();
                                ItemStack stack = null;
                                // Materials whose names contain one of these tool, weapon or
                                // armour fragments get the configured data value set as durability
                                // after creation; every other material passes it as the damage
                                // value to the three-argument constructor.
                                if (materialID.contains("_SWORD") || materialID.contains("_AXE") || materialID.contains("_PICKAXE") || materialID.contains("_SHOVEL") || materialID.contains("_HOE") ||
                                        materialID.contains("_HELMET") || materialID.contains("_CHESTPLATE") || materialID.contains("_LEGGINGS") || materialID.contains("_BOOTS") ||
                                        materialID.contains("BOW") || materialID.contains("SHEARS") || materialID.contains("_ROD") || materialID.contains("CARROT_ON_A_STICK") ||
                                        materialID.contains("FLINT_AND_STEEL") || materialID.contains("ELYTRA")) {
                                    stack = new ItemStack(material, amountInt);
                                    stack.setDurability((short) materialShort);
                                }
                                else {
                                    stack = new ItemStack(material, amountInt, (short) materialShort);
                                }
                                // Every display change goes through this one meta object, which is
                                // written back to the stack only after all options are applied.
                                ItemMeta meta = stack.getItemMeta();
                                if (ignoreName.equalsIgnoreCase("false")) {
                                    String itemName = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name"));
                                    meta.setDisplayName(itemName);
                                }
                                if (ignoreLore.equalsIgnoreCase("false")) {
                                    // Each lore line has its & colour codes translated and is
                                    // added, in order, to the list created above.
                                    List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
                                    for (int i = 0; i < itemLore.size(); i++) {
                                        String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(i));
                                        lore.add(loreWC);
                                    }
                                    meta.setLore(lore);
                                }
                                String unbreakableOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.unbreakable");
                                // Unbreakable is set only when the option is exactly "true", in
                                // any case.
                                if (unbreakableOption.equalsIgnoreCase("true")) {
                                    assert meta != null;
                                    meta.setUnbreakable(true);
                                }
                                String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchantments");
                                assert booleanOption != null;
                                if (booleanOption.equalsIgnoreCase("true")) {
                                    // Each entry has the form NAME;level; for example,
                                    // "DURABILITY;3" adds that enchantment at level 3, and the
                                    // final true allows levels above the enchantment's normal
                                    // maximum. An unknown name makes requireNonNull throw, and an
                                    // entry without ';' throws ArrayIndexOutOfBoundsException.
                                    List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-enchantments");
                                    for (String enchant : enchantments) {
                                        String[] enchantedResult = enchant.split(";");
                                        String enchantment = enchantedResult[0];
                                        int level = Integer.parseInt(enchantedResult[1]);
                                        assert meta != null;
                                        meta.addEnchant(
                                                Objects.requireNonNull(Enchantment.getByName(enchantment)),
                                                level,
                                                true
                                        );
                                    }
                                }
                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
                                assert itemFlagsOption != null;
                                if (itemFlagsOption.equalsIgnoreCase("true")) {
                                    List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");
                                    for (String action : getFlags) {
                                        // Entries read flag;true or flag;false and are split at
                                        // the first ';' only. Flag names are matched
                                        // case-insensitively against six known names; unrecognised
                                        // names, and any value other than "true", add nothing.
                                        String[] result = action.split(";", 2);
                                        String flag = result[0];
                                        String isBoolean = result[1];
                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                                            }
                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
                                            }
                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                                            }
                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
                                            }
                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                                            }
                                        } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                assert meta != null;
                                                meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
                                            }
                                        }
                                    }
                                }
                                // The meta must be put back on the stack before the stack is
                                // handed out, or the name, lore, enchantments and flags would not
                                // appear on the item.
                                stack.setItemMeta(meta);
                                // Give item to player; what does not fit stays in the balance:
                                for (ItemStack left : player.getInventory().addItem(stack).values()) {
                                    // addItem returns the items it could not place, and each
                                    // leftover amount is taken off the count given and returned to
                                    // the balance. For example, a balance of 150 and a withdrawal
                                    // of 100 with room for only 40 leaves amountInt 40 and balance
                                    // 50 + 60 = 110.
                                    amountInt -= left.getAmount();
                                    balance += left.getAmount();
                                }
                                // The success message reports the number of items actually placed,
                                // not the number requested.
                                if (!economy.equalsIgnoreCase("ignore"))
                                    player.sendMessage(economy.replaceAll("%amount%", String.valueOf(amountInt)));
                                // SAVE NEW MONEY OF THE PLAYER:
                                data.set("Players." + getUUID + "." + commandSection, BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());
                                // Persists the changed player data through the plugin right after
                                // the new balance is set.
                                main.savePlayerdata();
                            } else {
                                if (!economyInvEmpty.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvEmpty);
                                }
                            }
                        } else {
                            if (!economyNotEnough.equalsIgnoreCase("ignore"))
                                player.sendMessage(economyNotEnough);
                        }
                    } else {
                        // Reached for non-numeric, zero or negative amounts.
                        if (!economyInvalidArguments.equalsIgnoreCase("ignore"))
                            player.sendMessage(economyInvalidArguments);
                    }
                }
                else {
                    // Three-word form sent by a player without the withdraw permission.
                    if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                        player.sendMessage(permissionNoPermission);
                }
            }
        }
    }
}
