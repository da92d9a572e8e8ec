/*
 * Handles the set and setall subcommands of one economy, where the economy's key is itself the
 * command label. commands splits the typed line on spaces and loads that economy's permission and
 * message templates from the information config. It then checks label, subcommand, argument count,
 * permission and target in that order. Only then does it write the balance into main's player data
 * at Players.<uuid>.<economy> and save. Any message whose final text equals 'ignore'
 * (case-insensitive) is not sent, and argument counts other than the handled ones get no reply.
 */
package braneno.vmultieconomies.InGameCommands;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Keeps only the plugin reference, so every call reads the current config and player data afresh.
 */
public class EconomieSet implements Listener {

    /**
     * Source of the player-data configuration and of the save call that writes it out after each
     * change.
     */
    private final MultiEconomies main;

    public EconomieSet(MultiEconomies main) {
        this.main = main;
    }

    /**
     * commandSection is both the key under Config.Economies and the expected label without its
     * slash. getCommand is the full typed line, slash included. Templates have %economy_name%
     * replaced before hexColor.hex is applied.
     */
    public void commands(String commandSection,FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        // Splits on single spaces, so "/coins set Bob 5" gives four parts. Doubled spaces give
        // empty parts, which change the count and the branch taken.
        String[] splitCommand = getCommand.split(" ");
        HexColor hexColor = new HexColor();
        //Permission
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-set");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        //Messages set
        String economySetUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-incorrect").replace("%economy_name%", commandSection));
        String economySet = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set").replace("%economy_name%", commandSection));
        String economySetToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player").replace("%economy_name%", commandSection));
        //Messages set all
        String economySetAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-all-incorrect").replace("%economy_name%", commandSection));
        String economySetAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-set-all").replace("%economy_name%", commandSection));
        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));


        //Economy set
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("set")) {
            // Two or three parts means the target or amount is missing. Admins get the usage
            // message and everyone else the no-permission message.
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economySetUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economySetUSE);
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionAdmin)) {
                    // A null result means no online player matched the typed name, which is
                    // reported with the offline message.
                    Player onlinePlayer = Bukkit.getPlayer(splitCommand[2]);
                    if (onlinePlayer == null) {
                        if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                            player.sendMessage(offlinePlayer);
                        }
                    } else {
                        String playerOnline = Bukkit.getPlayer(splitCommand[2]).getName();
                        // Bukkit.getPlayer can match on a name prefix. The exact-name check keeps
                        // "Bo" from resolving to "Bob", and a mismatch is reported as offline.
                        if (playerOnline.equalsIgnoreCase(splitCommand[2])) {
                            // A '-' anywhere or text that is not a number is rejected. The amount is
                            // stored as the typed string, not parsed, so "10" stays "10".
                            if (!splitCommand[3].contains("-") && splitCommand[3].matches("\\d*\\.?\\d+")) {
                                // The balance is keyed by UUID string, so it stays with the
                                // account if the player changes name.
                                String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[2]).getUniqueId());
                                Player setPlayer = Bukkit.getPlayer(splitCommand[2]);
                                if (!economySet.equalsIgnoreCase("ignore")) {
                                    // %player% gets the name as typed and %amount% the amount text
                                    // as typed.
                                    player.sendMessage(economySet.replace("%player%", splitCommand[2]).replace("%amount%", splitCommand[3]));
                                }
                                if (!economySetToPlayer.equalsIgnoreCase("ignore")) {
                                    setPlayer.sendMessage(economySetToPlayer.replace("%amount%", splitCommand[3]));
                                }
                                // Replaces whatever balance was stored before, with no reading or
                                // adding, and the file is saved straight after.
                                data.set("Players." + getUUID + "." + commandSection, splitCommand[3]);
                                main.savePlayerdata();
                            } else {
                                if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                    player.sendMessage(economyInvalidArguments);
                                }
                            }
                        } else {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                player.sendMessage(offlinePlayer);
                            }
                        }
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
            //Economy setAll
        } else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("setall")) {
            // With only "/economy setall" typed, admins see the setall usage text.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionAdmin)) {
                    if(!economySetAllUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economySetAllUSE);
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    // A '-' anywhere or text that is not a number is refused once, before anything
                    // is sent or stored.
                    if (!splitCommand[2].matches("\\d*\\.?\\d+")) {
                        if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                            player.sendMessage(economyInvalidArguments);
                        }
                        return;
                    }
                    if (!economySetAll.equalsIgnoreCase("ignore")) {
                        // The sender's confirmation goes out before the loop, so it is sent even
                        // when no player is online.
                        player.sendMessage(economySetAll.replace("%amount%", splitCommand[2]));
                    }
                    // Only players online at this moment are changed; stored balances of offline
                    // players are left as they are.
                    for(Player playerSetAll : Bukkit.getOnlinePlayers()){
                        String getUUID = String.valueOf(playerSetAll.getUniqueId());
                        // Unlike single set, the amount is parsed and stored through
                        // String.valueOf(double), so "5" becomes "5.0".
                        double amount = Double.parseDouble(splitCommand[2]);
                        if (!economySetToPlayer.equalsIgnoreCase("ignore")) {
                            playerSetAll.sendMessage(economySetToPlayer.replace("%amount%", splitCommand[2]));
                        }
                        data.set("Players." + getUUID + "." + commandSection, String.valueOf(amount));
                        // The file is saved inside the loop, once per online player; with five
                        // players online it is written five times.
                        main.savePlayerdata();
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
        }


    }

}
