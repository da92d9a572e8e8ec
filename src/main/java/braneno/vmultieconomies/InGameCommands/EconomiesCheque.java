/*
 * Runs the cheque subcommand of an economy's own command. It checks permission, usage, the amount,
 * the remaining balance and free inventory space. It then builds one ChequeItem through
 * EconomiesGive.buildItem and tags it with the economy name and the amount through NBTCheque. The
 * balance is lowered and saved before the message is sent and the cheque is added to the
 * inventory.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import braneno.vmultieconomies.utils.NBTCheque;

/**
 * Handles "/<economy> cheque <amount>": takes the amount from the balance and hands over one
 * cheque item tagged with the economy's name and the amount, which EconomiesChequeClaim claims
 * back with a right click.
 */
public class EconomiesCheque implements Listener {

    private final MultiEconomies main;

    public EconomiesCheque(MultiEconomies main) {
        this.main = main;
    }

    /**
     * getCommand is the whole typed command, slash included. Its second word is read without a
     * length check, so it must hold at least two words.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");
        //Get the color codes hex:
        HexColor hexColor = new HexColor();
        //Get messages, permissions, and more options:
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-cheque");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission")
                                                        .replace("%economy_name%", commandSection));
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque-incorrect")
                                                    .replace("%economy_name%", commandSection));
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Cheque.economy-cheque")
                                                    .replace("%economy_name%", commandSection));
        String economyInvEmpty = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-inv-empty")
                                                    .replace("%economy_name%", commandSection));
        String economyNotEnough = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-not-enough")
                                                    .replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments")
                                                        .replace("%economy_name%", commandSection));

        // Both words are compared ignoring case; any other economy's command leaves this method
        // without effect.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("cheque")) {
            if (!player.hasPermission(permissionPlayer)) {
                if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                    player.sendMessage(permissionNoPermission);
            }
            else if (splitCommand.length == 2) {
                if (!economyUSE.equalsIgnoreCase("ignore"))
                    player.sendMessage(economyUSE);
            }
            else if (splitCommand.length == 3) {
                // "5", "2.5" and ".5" pass this check, while "-5", "0", "abc" and "5." are
                // refused.
                if (splitCommand[2].contains("-") || splitCommand[2].equalsIgnoreCase("0") || !splitCommand[2].matches("\\d*\\.?\\d+")) {
                    if (!economyInvalidArguments.equalsIgnoreCase("ignore"))
                        player.sendMessage(economyInvalidArguments);
                    return;
                }
                double amount = Double.parseDouble(splitCommand[2]);
                String getUUID = String.valueOf(player.getUniqueId());
                // The stored balance is text, and requireNonNull throws if the player has no entry
                // for this economy. The value here is what would remain: a balance of 10 and a
                // cheque of 2.5 give 7.5.
                double balance = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + commandSection))) - amount;
                // Spending exactly the whole balance leaves 0 and is allowed.
                if (balance < 0) {
                    if (!economyNotEnough.equalsIgnoreCase("ignore"))
                        player.sendMessage(economyNotEnough);
                }
                else if (player.getInventory().firstEmpty() == -1) {
                    if (!economyInvEmpty.equalsIgnoreCase("ignore"))
                        player.sendMessage(economyInvEmpty);
                }
                else {
                    // The name and lore show the amount as typed, so "2.50" appears as typed while
                    // the tag stores the parsed 2.5.
                    ItemStack cheque = new EconomiesGive(main).buildItem(commandSection, information, "ChequeItem", 1, splitCommand[2]);
                    NBTCheque nbtCheque = new NBTCheque();
                    // These two tags, the economy name under "cheque" and the amount under
                    // "amount", are what the claim side reads back.
                    nbtCheque.setChequeKey(cheque, "cheque", commandSection);
                    nbtCheque.setChequeAmount(cheque, "amount", amount);
                    // SAVE NEW MONEY OF THE PLAYER:
                    data.set("Players." + getUUID + "." + commandSection, BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString());
                    // The remainder set just above was stored with trailing zeros stripped: 10 − 2
                    // gives "8", not "8.0", and 10 − 2.5 gives "7.5".
                    main.savePlayerdata();
                    // %amount% is filled with the amount as typed, not the parsed number.
                    if (!economy.equalsIgnoreCase("ignore"))
                        player.sendMessage(economy.replace("%amount%", splitCommand[2]));
                    // The last step, give the cheque to the player:
                    player.getInventory().addItem(cheque);
                }
            }
        }
    }
}
