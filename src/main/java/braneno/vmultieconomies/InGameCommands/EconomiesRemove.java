/*
 * Lets a player holding the economy's remove permission take an amount of that economy from one
 * online player, or from every online player at once. The typed command is split on spaces, and
 * the second word picks the single or the all form. Each form checks the token count, the
 * permission and the amount, then subtracts the amount from the stored balance string under
 * "Players.<uuid>.<economy>" in the plugin's player data. A balance is written and the data saved
 * only when the result is not below zero; otherwise the balance stays as it was and a not-enough
 * message goes to the sender. Configured messages whose text is "ignore" are not sent.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

public class EconomiesRemove implements Listener {
    private final MultiEconomies main;

    public EconomiesRemove(MultiEconomies main) {
        this.main = main;
    }

    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");

        HexColor hexColor = new HexColor();
        // One permission guards both remove and removeall, including their usage messages.
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions." +
                "permission-economy-remove");

        // Each message is colour-converted by HexColor and has "%economy_name%" filled in. Every
        // key read here must exist in the economy's section, because replace is called on what
        // getString returns.
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-no-permission").replace("%economy_name%", commandSection));

        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Remove.economy-remove-incorrect")).replace("%economy_name%", commandSection);

        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Remove.economy-remove").replace("%economy_name%", commandSection));

        String economyToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Remove.economy-message-to-player").replace("%economy_name%", commandSection));

        String economyAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Remove.economy-remove-all-incorrect").replace("%economy_name%", commandSection));

        String economyAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Remove.economy-remove-all").replace("%economy_name%", commandSection));

        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-player-offline").replace("%economy_name%", commandSection));

        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                "Others.economy-invalid-arguments").replace("%economy_name%", commandSection));


        //REMOVE --------------------------------------------------------------------------------------------------
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("remove")) {
            // Two or three tokens lack the target or the amount, so a permitted player gets the
            // usage text. Five or more tokens get no reply.
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economyUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionAdmin)) {
                    // getPlayer can match by name prefix, so the full-name comparison below treats
                    // "/coins remove Ste 5", with only Steve online, as an offline target.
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
                            // The pattern \d*\.?\d+ takes "5", ".5" and "2.50". Text containing
                            // "-", the exact "0", and forms such as "5." or "1e3" are refused.
                            // "0.0" passes and removes nothing.
                            if (splitCommand[3].contains("-") || splitCommand[3].equalsIgnoreCase("0") || !splitCommand[3].matches("\\d*\\.?\\d+")) {
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvalidArguments);
                                }
                            } else {
                                // Parsed as a double, so 0.1 is taken from the balance as 0.1.
                                double amount = Double.parseDouble(splitCommand[3]);
                                String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[2]).getUniqueId());
                                Player getPlayer = Bukkit.getPlayer(splitCommand[2]);

                                String getBalance = data.getString("Players." + getUUID + "." + commandSection);

                                // A target with no stored entry becomes the text "null", which
                                // parseDouble rejects with a NumberFormatException. Example: a
                                // stored "3" minus 5 gives -2, so the not-enough branch runs and
                                // "3" stays; a stored "8" minus 5 gives 3, which is written back
                                // as "3".
                                double balance = Double.parseDouble(String.valueOf(getBalance)) - amount;

                                String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();

                                // Zero is allowed, so removing a player's whole balance succeeds.
                                if (balance >= 0) {
                                    if (!economy.equalsIgnoreCase("ignore")) {
                                        // The sender sees the typed name and the amount as typed,
                                        // so "2.50" stays "2.50".
                                        player.sendMessage(economy.replace(("%player%"), splitCommand[2]).replace(("%amount%"), splitCommand[3]));
                                    }

                                    if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                        // Only "%amount%" is filled in for the target's message.
                                        getPlayer.sendMessage(economyToPlayer.replace(("%amount%"), splitCommand[3]));
                                    }

                                    data.set("Players." + getUUID + "." + commandSection, realAmount);
                                    main.savePlayerdata();
                                } else {
                                    // Nothing was written in this branch, so this reads the
                                    // unchanged balance, for example "3" in the case above.
                                    String balanceGet = data.getString("Players." + getUUID + "." + commandSection);
                                    // The stored balance string is put into "%amount%" as it
                                    // stands.
                                    String economyRemoveNE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                                            "Remove.economy-remove-not-enough")).replace("%economy_name%", commandSection).replace(("%amount%"), balanceGet).replace(("%player%"), splitCommand[2]);
                                    if (!economyRemoveNE.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economyRemoveNE);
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
        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("removeall")) {
            // removeall needs exactly one amount token. Two tokens bring its usage text; four or
            // more get no reply.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economyAllUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyAllUSE);
                    }
                } else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    // The same amount check as the single form, applied here to the third token.
                    if (splitCommand[2].contains("-") || splitCommand[2].equalsIgnoreCase("0") || !splitCommand[2].matches("\\d*\\.?\\d+")) {
                        if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                            player.sendMessage(economyInvalidArguments);
                        }
                    } else {
                        // Copies the online players into a list so the loop can index them and
                        // spot the last one.
                        List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());
                        boolean someNotEnough = false;
                        // Each online player is handled separately. Those who can cover the amount
                        // lose it and are saved one at a time; the others keep their balance and
                        // set someNotEnough. With nobody online the loop does not run and no
                        // message is sent.
                        for (int o = 0; o < playerAll.size(); o++) {
                            // posPlayers is the 1-based position. It equals playerAll.size() only
                            // on the last player, where the summary or the not-enough message is
                            // decided.
                            int posPlayers = o + 1;
                            String getUUID = String.valueOf(playerAll.get(o).getUniqueId());
                            // The amount was checked to be a number above.
                            double amount = Double.parseDouble(splitCommand[2]);
                            String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                            double Balance = Double.parseDouble(String.valueOf(getBalance)) - amount;
                            String realAmount = BigDecimal.valueOf(Balance).stripTrailingZeros().toPlainString();

                            // Example: balances of 10, 2 and 10 with 5 removed end as 5, 2 and 5.
                            // The second player sets the flag, so on the third the summary is
                            // skipped and the not-enough message is sent once.
                            if (Balance >= 0) {
                                // The admin summary is sent on the last player only if every
                                // player could pay; otherwise the not-enough message is sent.
                                if (!economyAll.equalsIgnoreCase("ignore") && posPlayers == playerAll.size() && !someNotEnough) {
                                   player.sendMessage(economyAll.replace(("%amount%"), splitCommand[2]));
                                }
                                if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                    // Each player who paid is told the amount, even when the
                                    // sender later gets the not-enough message.
                                    playerAll.get(o).sendMessage(economyToPlayer.replace(("%amount%"), splitCommand[2]));
                                }

                                data.set("Players." + getUUID + "." + commandSection, realAmount);
                                // The data is saved after each player who paid, so removing from
                                // many players saves the file many times.
                                main.savePlayerdata();
                            } else {
                                someNotEnough = true;
                            }
                            // Evaluated after every player, but true only on the last one, and
                            // only once some player fell short, whether or not that last player
                            // could pay.
                            if (someNotEnough && posPlayers == playerAll.size()) {
                                // Only "%economy_name%" is filled in for this message.
                                String economyRemoveAllNE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages." +
                                        "Remove.economy-remove-not-enough-some-players")).replace("%economy_name%", commandSection);
                                if (!economyRemoveAllNE.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyRemoveAllNE);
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
