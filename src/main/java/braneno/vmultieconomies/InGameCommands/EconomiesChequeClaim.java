/*
 * Turns a right-click with a cheque item into a deposit into one named economy. itemActions reads
 * the player's stored balance, confirms that the held item carries a cheque tag naming the economy
 * and an amount tag, then checks the item against that economy's cheque settings: its unbreakable
 * state, an exact enchantment list and required hidden flags. Only when every check passes and the
 * player holds the economy's cheque permission does it call actions. actions takes one cheque off
 * the hand stack, adds the cheque amount to the balance with BigDecimal, then writes and saves the
 * player data. Both methods share the NBTCheque helper field and the plugin instance that owns the
 * player data.
 */
package braneno.vmultieconomies.InGameCommands;

import de.tr7zw.nbtapi.NBTItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import braneno.vmultieconomies.utils.NBTCheque;

/**
 * Keeps no per-player state between calls: each call of itemActions rebuilds its keys, messages
 * and balance from the config objects it is given, so one instance serves every player and economy
 * section passed in.
 */
public class EconomiesChequeClaim implements Listener {

    /**
     * Plugin instance that supplies the player data config read in itemActions and the
     * savePlayerdata call that persists it in actions.
     */
    private final MultiEconomies main;

    /**
     * Only stores the plugin reference; no config is read until itemActions runs.
     */
    public EconomiesChequeClaim(MultiEconomies main) {
        this.main = main;
    }

    /**
     * One NBTCheque is shared by both methods: itemActions reads the cheque key through it and
     * actions reads the amount.
     */
    NBTCheque nbtCheque = new NBTCheque();

    /**
     * commandSection does two jobs: it picks the settings under Config.Economies.<commandSection>
     * and names the balance entry Players.<uuid>.<commandSection>. Every failed check ends the
     * method silently; the no-permission message is the only feedback. The unbreakable option
     * picks one of two mirrored blocks, and each nests enchantments, then item flags, then
     * permission, with the same permission step wherever all item checks pass.
     */
    public void itemActions(PlayerInteractEvent event, String commandSection, FileConfiguration information) {

        // Player data is fetched before the click type is checked, so it is read on every call,
        // left clicks included.
        FileConfiguration data = main.getPlayerdata();
        HexColor hexColor = new HexColor();

        // Permission node the player needs to redeem; it is tested only after every item check has
        // passed.
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-cheque");
        // %economy_name% is replaced and the text goes through hexColor here; the processed result
        // is what is later compared with "ignore" to decide whether to send it.
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        // %amount% is left in place in this message and filled in by actions once the amount is
        // known.
        String chequeClaimed = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque-claimed").replace("%economy_name%", commandSection));

        // The UUID string is the middle segment of the data path, so one player's balances for
        // every economy share the Players.<uuid> node.
        String getUUID = String.valueOf(event.getPlayer().getUniqueId());
        // Because this runs before any check, every call needs a Players.<uuid>.<section> entry: a
        // missing one makes requireNonNull throw NullPointerException, and a non-numeric value
        // makes parseDouble throw NumberFormatException.
        double dataBalance = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + commandSection)));
        // BigDecimal.valueOf keeps the double's short decimal form: 10.5 stays 10.5 and 0.1 stays
        // 0.1, and that is what gets added to and saved.
        BigDecimal getBalance = BigDecimal.valueOf(dataBalance);

        // event.getItem() is null for an empty hand, which is why the null and AIR tests come
        // before any NBT access.
        ItemStack item = event.getItem();



        // Only right clicks, on air or on a block, can redeem; any other action ends the method
        // with nothing changed.
        if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (item != null && !item.getType().equals(Material.AIR)) {

                // The NBTItem wrapper is used only to ask whether the amount tag exists; the
                // values themselves are read through NBTCheque.
                NBTItem nbt = new NBTItem(item);

                // A null key, or one naming another economy, means the item is not this economy's
                // cheque and the event is left untouched. The match ignores case, so a tag of gold
                // matches section Gold.
                String key = nbtCheque.getChequeKey(item, "cheque");

                if (key != null && key.equalsIgnoreCase(commandSection)) {

                    // Cancelling comes before the amount, appearance, enchantment, flag and
                    // permission checks, so a matching cheque that fails any later check still has
                    // its right-click blocked and nothing is credited.
                    event.setCancelled(true);

                    // Without an amount tag the method stops here, after the cancel, and no
                    // balance change is possible.
                    if(nbt.hasKey("amount")) {


                        // assert only runs with the -ea flag; without it a missing unbreakable key
                        // reaches equalsIgnoreCase and throws NullPointerException. The
                        // enchantments and item-flags keys below behave the same way.
                        String unbreakableOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.unbreakable");
                        assert unbreakableOption != null;
                        // With the option true the item must be unbreakable; any other value sends
                        // control to the else branch, which demands the opposite. An item that
                        // disagrees with the option falls through, and nothing happens beyond the
                        // cancel.
                        if (unbreakableOption.equalsIgnoreCase("true")) {
                            // requireNonNull makes an item without meta throw here, and that is
                            // why later getItemMeta calls on this path are used without a check.
                            if (Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {

                                // Only the exact text true, in any case, turns on the enchantment
                                // checks; any other value skips to the flag-only branch below.
                                String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.enchantments");
                                assert booleanOption != null;
                                if (booleanOption.equalsIgnoreCase("true")) {

                                    // Each entry has the form NAME;LEVEL, for example NAME;3, and
                                    // is looked up with the legacy Enchantment.getByName.
                                    List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-enchantments");

                                    // Only the listed entries are walked, so enchantments the item
                                    // carries beyond the list are never examined; an item with one
                                    // extra enchantment still passes.
                                    for (int n = 0; n < enchantments.size(); n++) {

                                        // poss is the 1-based position. With three entries, only n
                                        // = 2 gives poss == 3, which is the single place the claim
                                        // can run, once every entry has passed.
                                        int poss = n + 1;
                                        // split without a limit: NAME;3 gives two parts, but an
                                        // entry with no ";" leaves index 1 missing, and reading it
                                        // throws ArrayIndexOutOfBoundsException.
                                        String[] enchantedResult = enchantments.get(n).split(";");
                                        String enchantment = enchantedResult[0];
                                        // parseInt throws NumberFormatException for a non-numeric
                                        // level, and the comparison below is exact, so an item
                                        // with level 3 does not satisfy a listed level of 2.
                                        int level = Integer.parseInt(enchantedResult[1]);

                                        // Enchantment.getByName returns null for an unknown name,
                                        // so a misspelled entry throws here. The test passes when
                                        // the item has the enchantment at the configured level.
                                        if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment))) && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                            // The claim runs only when the last entry of the list
                                            // passes; an earlier entry that fails returns. An empty
                                            // list never reaches this point, so no claim happens.
                                            if (poss == enchantments.size()) {

                                                // Reached only while the last enchantment entry is
                                                // being handled, so the flag checks and the
                                                // permission step run at most once per event.
                                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                                assert itemFlagsOption != null;
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                    // Entries have the form FLAG;VALUE, for example
                                                    // hide_enchants;true.
                                                    List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                                    // Each recognised flag marked true must be on the
                                                    // item or the method returns. Entries with any other
                                                    // value, unknown flag names and flags the item has
                                                    // but the list omits are not checked, and an empty
                                                    // list passes straight through.
                                                    for (String action : getFlags) {

                                                        // The limit of 2 splits only at the first ";"; an
                                                        // entry with no ";" yields one part, so reading
                                                        // result[1] throws ArrayIndexOutOfBoundsException.
                                                        String[] result = action.split(";", 2);
                                                        String flag = result[0];
                                                        String isBoolean = result[1];

                                                        // Names match regardless of case, and each of the
                                                        // six recognised names is tested against the
                                                        // ItemFlag constant of the same name.
                                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if(flag.equalsIgnoreCase("hide_unbreakable")) {
                                                            if(isBoolean.equalsIgnoreCase("true")) {
                                                                if(!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Permission is the last gate, and only past it does
                                                    // the balance change. A player without it keeps the
                                                    // cheque and gets the no-permission message unless
                                                    // that message is set to ignore.
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                                    } else {
                                                        // The ignore test is made on the text after
                                                        // replacement and hex processing, regardless of
                                                        // case.
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                } else {
                                                    // item-flags set to anything but true skips the flag
                                                    // list and goes straight to the same permission
                                                    // step.
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                                    } else {
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A listed enchantment that is missing or at another
                                            // level ends the method without a claim, although the
                                            // event stays cancelled.
                                            return;
                                        }
                                    }
                                } else {
                                    // Runs when enchantments is not true: no enchantment checks at
                                    // all, only the flag list and then permission, matching the
                                    // flag block above step for step.
                                    String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                        List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                        // Same rules as the flag loop above: recognised flags
                                        // marked true must be present, everything else is skipped.
                                        for (String action : getFlags) {
                                            String[] result = action.split(";", 2);
                                            String flag = result[0];
                                            String isBoolean = result[1];

                                            if (flag.equalsIgnoreCase("hide_attributes")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                        return;
                                                    }
                                                }
                                            } else if(flag.equalsIgnoreCase("hide_unbreakable")) {
                                                if(isBoolean.equalsIgnoreCase("true")) {
                                                    if(!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                        // All required flags are present, so only the permission
                                        // test remains.
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                        } else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                event.getPlayer().sendMessage(permissionNoPermission);
                                            }
                                        }
                                    } else {
                                        // Neither enchantments nor item-flags is on, so a
                                        // correctly unbreakable cheque goes directly to the
                                        // permission test.
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                        } else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                event.getPlayer().sendMessage(permissionNoPermission);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Mirror branch for any unbreakable value other than true: the item
                            // must not be unbreakable, and an unbreakable item does nothing. From
                            // here the enchantment, flag and permission steps repeat the block
                            // above unchanged.
                            if (!Objects.requireNonNull(item.getItemMeta()).isUnbreakable()) {
                                String booleanOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.enchantments");
                                assert booleanOption != null;
                                // As above, only the text true, in any case, enables the exact
                                // enchantment match.
                                if (booleanOption.equalsIgnoreCase("true")) {

                                    List<String> enchantments = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-enchantments");

                                    // Same walk as above: a failing entry returns, and only the
                                    // final entry can lead on to flags.
                                    for (int n = 0; n < enchantments.size(); n++) {

                                        int poss = n + 1;
                                        String[] enchantedResult = enchantments.get(n).split(";");
                                        String enchantment = enchantedResult[0];
                                        int level = Integer.parseInt(enchantedResult[1]);

                                        // Unknown names still throw through requireNonNull, and
                                        // levels must match exactly, as in the first block.
                                        if (Objects.requireNonNull(item.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment))) && item.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {
                                            // With one listed entry this holds at n = 0; with an
                                            // empty list the loop never runs and no claim happens.
                                            if (poss == enchantments.size()) {

                                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                                assert itemFlagsOption != null;
                                                // Flag checks run only when item-flags is true;
                                                // otherwise control goes straight to permission.
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                    List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                                    // Each true entry for a recognised flag must be
                                                    // present on the item, and a missing one returns
                                                    // without a claim.
                                                    for (String action : getFlags) {

                                                        String[] result = action.split(";", 2);
                                                        String flag = result[0];
                                                        String isBoolean = result[1];

                                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                                    return;
                                                                }
                                                            }
                                                        } else if(flag.equalsIgnoreCase("hide_unbreakable")) {
                                                            if(isBoolean.equalsIgnoreCase("true")) {
                                                                if(!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Every check for a not-unbreakable cheque has
                                                    // passed; permission decides between crediting and
                                                    // the no-permission message.
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                                    } else {
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                } else {
                                                    if (event.getPlayer().hasPermission(permissionPlayer)) {
                                                        actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                                    } else {
                                                        if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                            event.getPlayer().sendMessage(permissionNoPermission);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A mismatched enchantment stops the claim here as
                                            // well, with the event already cancelled.
                                            return;
                                        }
                                    }
                                } else {
                                    // Flag-only path for a not-unbreakable cheque when
                                    // enchantments is not true.
                                    String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.ChequeItem.item-flags");
                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {
                                        List<String> getFlags = information.getStringList("Config.Economies." + commandSection + ".Items.ChequeItem.list-item-flags");

                                        // Identical flag rules: a missing required flag returns,
                                        // and unknown or false entries are ignored.
                                        for (String action : getFlags) {
                                            String[] result = action.split(";", 2);
                                            String flag = result[0];
                                            String isBoolean = result[1];

                                            if (flag.equalsIgnoreCase("hide_attributes")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                        return;
                                                    }
                                                }
                                            } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                        return;
                                                    }
                                                }
                                            } else if(flag.equalsIgnoreCase("hide_unbreakable")) {
                                                if(isBoolean.equalsIgnoreCase("true")) {
                                                    if(!item.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                        // Last gate for this path: credit on permission, otherwise
                                        // the optional message.
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                        } else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                                                event.getPlayer().sendMessage(permissionNoPermission);
                                            }
                                        }
                                    } else {
                                        // With neither enchantments nor flags enabled, only the
                                        // unbreakable state and permission were checked.
                                        if (event.getPlayer().hasPermission(permissionPlayer)) {
                                            actions(event, item, getUUID, commandSection, getBalance, chequeClaimed, data);
                                        } else {
                                            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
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
     * Credits one cheque. getBalance is the value read at the start of itemActions, and the amount
     * comes from the item's NBT through NBTCheque. The hand stack is reduced and written back
     * before the message and before the balance is set, so the inventory change comes first.
     */
    public void actions(PlayerInteractEvent event, ItemStack item, String getUUID, String commandSection, BigDecimal getBalance, String chequeClaimed, FileConfiguration data) {

        // The same double is used for the sum and for the message, so a tag of 2.25 adds 2.25 and
        // shows 2.25.
        double amount = nbtCheque.getChequeAmount(item, "amount");
        // The count comes from the player's hand stack through getItemInHand, not from item; with
        // three cheques stacked it reads 3.
        int itemAmount = event.getPlayer().getInventory().getItemInHand().getAmount();
        // The amount also goes through BigDecimal.valueOf. For example, 10.5 + 2.25 gives
        // exactly 12.75, and 0.1 + 0.2 gives 0.3.
        BigDecimal newBalance = getBalance.add(BigDecimal.valueOf(amount));

        // Three cheques become 2; a single cheque gives setAmount(0).
        item.setAmount(itemAmount - 1);
        // The reduced stack is written back to the hand so the inventory shows the new count.
        event.getPlayer().getInventory().setItemInHand(item);

        // A claimed message equal to ignore, in any case, after hex processing, is not sent.
        if(!chequeClaimed.equalsIgnoreCase("ignore")) {
            // String.valueOf on the double keeps a trailing .0, so a cheque worth 15 shows as 15.0
            // in the message even though the balance text drops the zeros.
            event.getPlayer().sendMessage(chequeClaimed.replace("%amount%", String.valueOf(amount)));
        }
        // The balance is stored as a string, matching how itemActions reads it back with
        // Double.parseDouble, without trailing zeros, so 15.0 is stored as 15.
        data.set("Players." + getUUID + "." + commandSection, newBalance.stripTrailingZeros().toPlainString());
        // The new balance is set just before this call, so the save includes it. toPlainString
        // matters for round numbers: 1000.0 strips to 1E+3 but is stored as 1000, which
        // parseDouble reads back unchanged.
        main.savePlayerdata();
    }
}
