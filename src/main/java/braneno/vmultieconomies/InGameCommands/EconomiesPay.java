/*
 * Handles an economy's pay sub-command, which moves an amount of that economy from the sender's
 * balance to another online player's. Messages and the required permission come from the economy's
 * section of the given configuration. Balances are read and written as strings under
 * "Players.<uuid>.<economy>" in the plugin's player data, which is saved through the plugin after
 * each write. The typed command is split on spaces and checked for shape, permission, target,
 * amount and self-payment before any balance changes. Refusals send a configured message, which is
 * skipped when its text is "ignore".
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Holds only the plugin instance, used to reach the player data and save it; the command router
 * builds a new instance for each pay command.
 */
public class EconomiesPay implements Listener {
    private final MultiEconomies main;

    public EconomiesPay(MultiEconomies main) {
        this.main = main;
    }

    /**
     * commandSection is the economy's key under "Config.Economies", and information is the
     * configuration that defines it. getCommand is the whole typed message, slash included:
     * "/coins pay Steve 2.5" gives the four tokens this method acts on.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();
        // Players without this permission get the no-permission message for every usage shape that
        // gets a reply, including the incomplete ones.
        String permissionPlayer = information.getString("Config.Economies." + commandSection + ".Permissions." +
                "permission-economy-pay");

        // Each message is colour-converted by HexColor and has "%economy_name%" filled in. Every
        // key read here must exist in the economy's section, because replace is called on what
        // getString returns.
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                        "Others.economy-no-permission").replace("%economy_name%", commandSection));

        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Pay.economy-pay-incorrect").replace("%economy_name%", commandSection));

        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Pay.economy-pay-sender").replace("%economy_name%", commandSection));

        String economyToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Pay.economy-pay-receiver").replace("%economy_name%", commandSection));

        String economyNotEnough = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-not-enough").replace("%economy_name%", commandSection));

        String economyYourself = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Pay.economy-pay-yourself").replace("%economy_name%", commandSection));

        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-player-offline").replace("%economy_name%", commandSection));

        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-invalid-arguments").replace("%economy_name%", commandSection));


        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("pay")) {
            // Two or three tokens mean the target or the amount is missing, so only the usage
            // message is sent. Five or more tokens match no branch and get no reply.
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                if (player.hasPermission(permissionPlayer)) {
                    if (!economyUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionPlayer)) {
                    // Bukkit.getPlayer can return an online player whose name only starts with the
                    // typed text. The full-name check below therefore treats "/coins pay Ste 5",
                    // with only Steve online, as an offline target.
                    Player onlinePlayer = Bukkit.getPlayer(splitCommand[2]);
                    if (onlinePlayer == null) {
                        if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                            player.sendMessage(offlinePlayer);
                        }
                    } else {
                        String playerOnline = Bukkit.getPlayer(splitCommand[2]).getName();
                        if (!playerOnline.equalsIgnoreCase(splitCommand[2])) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                player.sendMessage(offlinePlayer);
                            }
                        } else {
                            // Refuses negative and literal "0" amounts and text that is not a
                            // number; "0.0" or "00" still pass this check and move nothing.
                            if (splitCommand[3].contains("-") || splitCommand[3].equalsIgnoreCase("0") || !splitCommand[3].matches("\\d*\\.?\\d+")) {
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvalidArguments);
                                }
                            } else {
                                Player getPlayer = Bukkit.getPlayer(splitCommand[2]);
                                String getPlayerVerify = Bukkit.getPlayer(splitCommand[2]).getName();

                                // Names are compared ignoring case, so paying oneself is refused
                                // before any balance is read.
                                if (getPlayerVerify.equalsIgnoreCase(player.getName())) {
                                    if (!economyYourself.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyYourself);
                                    }
                                } else {
                                    // The amount was checked to be a number above.
                                    double amount = Double.parseDouble(splitCommand[3]);
                                    // Balances are keyed by UUID text rather than by name.
                                    String getUUIDSender = String.valueOf(player.getUniqueId());
                                    String getUUIDReceiver = String.valueOf(Bukkit.getPlayer(splitCommand[2]).getUniqueId());

                                    String getBalanceSender = data.getString("Players." + getUUIDSender + "." + commandSection);
                                    // The sender's stored string is parsed and the amount is taken
                                    // off. A missing entry becomes the text "null", which
                                    // parseDouble rejects with a NumberFormatException, so both
                                    // players need a stored balance. Example: a stored "10" and an
                                    // amount of 2.5 give 7.5.
                                    double Balance = Double.parseDouble(String.valueOf(getBalanceSender)) - amount;
                                    // The shortest decimal form is stored, so a balance of 0.1 is
                                    // stored as "0.1".
                                    String realAmountSender = BigDecimal.valueOf(Balance).stripTrailingZeros().toPlainString();

                                    String getBalanceReceiver = data.getString("Players." + getUUIDReceiver + "." + commandSection);
                                    // The receiver's new total is worked out now but is stored
                                    // only when the sender can cover the amount.
                                    double BalanceReceiver = Double.parseDouble(String.valueOf(getBalanceReceiver))+ amount;
                                    String realAmountReceiver = BigDecimal.valueOf(BalanceReceiver).stripTrailingZeros().toPlainString();


                                    // Zero is allowed, so a player can pay their whole balance: 5
                                    // - 5 leaves 0. By contrast, 5 - 6 gives -1, which sends the
                                    // not-enough message and changes nothing.
                                    if (Balance >= 0) {
                                        if (!economy.equalsIgnoreCase("ignore")) {
                                            // The amount is shown as typed, not as parsed, so
                                            // "2.50" stays "2.50". %player% takes the typed name,
                                            // which matches the real name only up to case.
                                            player.sendMessage(economy.replaceAll("%player%", splitCommand[2]).replaceAll("%amount%", splitCommand[3]));
                                        }
                                        if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                            getPlayer.sendMessage(economyToPlayer.replaceAll("%amount%", splitCommand[3]).replaceAll("%player%", player.getName()));
                                        }

                                        // The sender is written and saved before the receiver, so
                                        // the data file is saved twice per payment.
                                        data.set("Players." + getUUIDSender + "." + commandSection, realAmountSender);
                                        main.savePlayerdata();

                                        data.set("Players." + getUUIDReceiver + "." + commandSection, realAmountReceiver);
                                        main.savePlayerdata();
                                    }else {
                                        if (!economyNotEnough.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyNotEnough);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
        }
    }
}
