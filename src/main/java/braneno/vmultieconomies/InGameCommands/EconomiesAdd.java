/*
 * Adds currency to one online player's balance, or to every online player's, in a named economy,
 * scaling the added amount by that player's booster multiplier. commands parses the typed line the
 * same way as the set handler, reads the stored balance string, and gets the boosted amount from
 * booster. It then sums the two, writes the result back as a plain decimal string and saves.
 * booster and boosterCount both read temp-boost and perm-boost from main's booster config at
 * Players.<uuid>.<economy>. boosterCount gives the multiplier text that booster applies and that
 * messages show as %booster%.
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

/**
 * Keeps only the plugin reference, through which both the player-data and booster configurations
 * are reached on each call.
 */
public class EconomiesAdd implements Listener {

    private final MultiEconomies main;

    public EconomiesAdd(MultiEconomies main) {
        this.main = main;
    }

    /**
     * Arguments mean the same as in the set handler. The permission node comes from
     * permission-economy-add and the messages from the Add section of the economy's config.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");
        HexColor hexColor = new HexColor();
        //Permission
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-add");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        //Messages add
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-incorrect").replace("%economy_name%", commandSection));
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add").replace("%economy_name%", commandSection));
        String economyToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player").replace("%economy_name%", commandSection));
        //Messages add all
        String economyAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-all-incorrect").replace("%economy_name%", commandSection));
        String economyAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-add-all").replace("%economy_name%", commandSection));


        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));

        //Economy add
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("add")) {
            // Two or three parts means the target or amount is missing. Admins get the add usage
            // text and others the no-permission message.
            if (splitCommand.length == 2 || splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    if (!economyUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyUSE);
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 4) {
                if (player.hasPermission(permissionAdmin)) {
                    Player onlinePlayer = Bukkit.getPlayer(splitCommand[2]);
                    if (onlinePlayer == null) {
                        if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                            player.sendMessage(offlinePlayer);
                        }
                    } else {
                        // Bukkit.getPlayer may match a name prefix, so the exact-name check
                        // refuses partial names and reports them as offline.
                        String playerOnline = Bukkit.getPlayer(splitCommand[2]).getName();
                        if (playerOnline.equalsIgnoreCase(splitCommand[2])) {
                            // Rejects a '-' anywhere, the exact text "0" and text that is not a
                            // number. "0.0" or "00" passes.
                            if (!splitCommand[3].contains("-") && !splitCommand[3].equalsIgnoreCase("0") && splitCommand[3].matches("\\d*\\.?\\d+")) {
                                //UUID of the player
                                String getUUID = String.valueOf(Bukkit.getPlayer(splitCommand[2]).getUniqueId());
                                // Same player object as onlinePlayer, fetched again by name; it
                                // receives the player-side message.
                                Player getPlayer = Bukkit.getPlayer(splitCommand[2]);
                                //Get balance
                                String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                //Booster
                                double boost = booster(commandSection, onlinePlayer, Double.parseDouble(splitCommand[3]));
                                //New
                                String realAmount;
                                // Worked case: stored "10", typed 5, perm-boost "2", temp-boost
                                // "0". booster returns 5 × 2.0 = 10.0, balance becomes 20.0 and
                                // "20" is stored.
                                double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;
                                // The shortest decimal form is stored: balance "10" plus boost
                                // 5.0 stores "15", and 0.1 + 0.2 stores 0.30000000000000004.
                                realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                //Put Money
                                if (!economy.equalsIgnoreCase("ignore")) {
                                    // %amount% shows the boosted value through
                                    // String.valueOf(double), for example "10.0", not the typed
                                    // "5". %booster% shows the multiplier text from boosterCount.
                                    player.sendMessage(economy.replace("%player%", splitCommand[2]).replace("%amount%", String.valueOf(boost)).replace("%booster%", boosterCount(commandSection, onlinePlayer)));
                                }
                                if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                    getPlayer.sendMessage(economyToPlayer.replace("%amount%", String.valueOf(boost)).replace("%booster%", boosterCount(commandSection, onlinePlayer)));
                                }
                                // Overwrites the stored balance with the new sum; the save just
                                // after makes it persistent.
                                data.set("Players." + getUUID + "." + commandSection, realAmount);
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
        //Economy add all
        }else if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand[1].equalsIgnoreCase("addall")){
            // With only "/economy addall" typed, admins see the addall usage text.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionAdmin)) {
                    if(!economyAllUSE.equalsIgnoreCase("ignore")) {
                        player.sendMessage(economyAllUSE);
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            } else if (splitCommand.length == 3) {
                if (player.hasPermission(permissionAdmin)) {
                    //All players
                    List<Player> playerAll = new ArrayList<>(Bukkit.getOnlinePlayers());
                    for(int o = 0; o < playerAll.size(); o++) {
                        // One-based position, so posPlayers equals the list size only on the final
                        // pass.
                        int posPlayers = o + 1;
                        // Validation sits inside the loop, so an invalid amount sends the
                        // invalid-arguments message once per online player, and not at all when
                        // nobody is online.
                        if (!splitCommand[2].contains("-") && !splitCommand[2].equalsIgnoreCase("0") && splitCommand[2].matches("\\d*\\.?\\d+")) {
                            //UUID of the all players
                            String getUUID = String.valueOf(playerAll.get(o).getUniqueId());
                            //Get balance
                            String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                            //Booster
                            double boost = booster(commandSection, playerAll.get(o), Double.parseDouble(splitCommand[2]));
                            //New
                            String realAmount;
                            // Each player's own booster scales the shared typed amount, so players
                            // with different boosters gain different sums.
                            double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;
                            realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                            //Put Money
                            if (!economyAll.equalsIgnoreCase("ignore")) {
                                // The sender's summary is sent once, on the last pass, so its
                                // %amount% and %booster% show only the last player's boosted value
                                // and multiplier.
                                if (posPlayers == playerAll.size()) {
                                    player.sendMessage(economyAll.replace("%amount%", String.valueOf(boost)).replace("%booster%", boosterCount(commandSection, playerAll.get(o))));
                                }
                            }
                            if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                                playerAll.get(o).sendMessage(economyToPlayer.replace("%amount%", String.valueOf(boost)).replace("%booster%", boosterCount(commandSection, playerAll.get(o))));
                            }
                            data.set("Players." + getUUID + "." + commandSection, realAmount);
                            // Saves once per player inside the loop, so the file is written as
                            // many times as there are online players.
                            main.savePlayerdata();
                        } else {
                            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                                player.sendMessage(economyInvalidArguments);
                            }
                        }
                    }
                }else{
                    if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                        player.sendMessage(permissionNoPermission);
                    }
                }
            }
        }
    }

    //Booster
    public double booster(String economy, Player player, double amount) {
        FileConfiguration booster = main.getBoosters();
        String getUUID = String.valueOf(player.getUniqueId());
        String boosterTemp = booster.getString("Players." + getUUID + "." + economy + ".temp-boost");
        String boosterPerm = booster.getString("Players." + getUUID + "." + economy + ".perm-boost");
        double total;
        // This is a text comparison, so only the exact string "0" counts as no booster; "0.0" is
        // treated as a set booster.
        if(boosterPerm.equalsIgnoreCase("0") && boosterTemp.equalsIgnoreCase("0")){
            total = amount;
        }else{
            total = amount * Double.parseDouble(boosterCount(economy,player));
        }
        return total;
    }

    /**
     * Returns the combined multiplier as text. A non-zero perm-boost is added to a non-zero
     * temp-boost, so "2" and "1.5" give "3.5". A perm-boost alone gives its own value, for example
     * "2.0". When perm-boost is "0" the temp-boost value is returned as is, so "0" gives "0.0".
     */
    public String boosterCount(String economy, Player player){
        FileConfiguration booster = main.getBoosters();
        String getUUID = String.valueOf(player.getUniqueId());
        String boosterTemp = booster.getString("Players." + getUUID + "." + economy +".temp-boost");
        String boosterPerm = booster.getString("Players." + getUUID + "." + economy +".perm-boost");
        if(!boosterPerm.equalsIgnoreCase("0")) {
            //The player has permanent booster
            if(!boosterTemp.equalsIgnoreCase("0")) {
                // Both values are summed as float, and String.valueOf(float) prints that float's
                // shortest form; booster later parses this text as a double.
                float totalBooster = Float.parseFloat(boosterPerm) + Float.parseFloat(boosterTemp);
                return String.valueOf(totalBooster);
            }else{
                float totalBooster = Float.parseFloat(boosterPerm);
                return String.valueOf(totalBooster);
            }
        }else{
            // This assert is checked only when the JVM runs with assertions enabled; otherwise the
            // line has no effect.
            assert boosterTemp != null;
            float totalBooster = Float.parseFloat(boosterTemp);
            return String.valueOf(totalBooster);
        }
    }

}
