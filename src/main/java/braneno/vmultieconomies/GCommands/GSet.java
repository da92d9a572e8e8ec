/*
 * Overwrites a player's stored balance for one configured economy, either for a single online
 * player (set) or for every online player (setall). GCommand splits on console versus a player
 * holding vmultieconomies.admin, and each side repeats set and setall with small differences.
 * Balances are written under Players.<uuid>.<economy> in main.getPlayerdata(), and
 * main.savePlayerdata() follows each write. The console versions store String.valueOf of the
 * parsed double, while the admin versions store the amount argument exactly as typed.
 */
package braneno.vmultieconomies.GCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

public class GSet implements Listener {

    private final MultiEconomies main;

    public GSet(MultiEconomies main){
        this.main = main;
    }

    /**
     * Applied only to the offline-player message; the set messages use ChatColor & codes.
     */
    public HexColor hexColor = new HexColor();

    /**
     * Expects strings[0] as the subcommand and strings[1] as an economy name equal to
     * commandSection ignoring case. set adds a player name and an amount (4 arguments), and setall
     * adds only the amount (3 arguments); any other shape does nothing.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        FileConfiguration data = main.getPlayerdata();

        // Built on every call; a configured text of ignore suppresses it in each branch.
        String offlinePlayerR = hexColor.hex(information.getString("Config.Economies."+commandSection+".Messages.Others.economy-player-offline"));
        String offlinePlayer = offlinePlayerR.replaceAll("%economy_name%", commandSection);

        if (!(sender instanceof Player)){

            if (strings.length > 0){

                if (strings[0].equalsIgnoreCase("set")) {

                    if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        // getPlayer sees only online players and may match on a name prefix; null
                        // means no one online matched.
                        Player player = Bukkit.getPlayer(strings[2]);

                        if (player == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")){
                                Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                            // Requires the exact name, ignoring case. With only Steve online, set
                            // Ste finds Steve but fails here, so the offline message is sent.
                            if (playerOnline.equalsIgnoreCase(strings[2])) {

                                // The console set does not need the player's section to exist,
                                // because data.set creates the path.
                                String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());
                                if (commandSection.equalsIgnoreCase(strings[1])) {
                                    // EconomiesGCommands has already refused text that is not a
                                    // number. Parsing to double keeps amounts such as "16777217".
                                    double Amount = Double.parseDouble(strings[3]);
                                    String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player")));
                                    // The player sees the amount as typed, while the stored value
                                    // is the parsed double's text.
                                    String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                    if (!economySetToPlayer.equalsIgnoreCase("ignore")) {
                                        player.sendMessage(economySetToPlayer);
                                    }

                                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of &b" + strings[2] + "&7 to &b" + strings[3] + "&7."));
                                    // String.valueOf on a double: 5 becomes 5.0, and from 10^7
                                    // upward it uses exponent form, so 20000000 is stored as
                                    // 2.0E7, which parseDouble still reads back.
                                    data.set("Players." + getUUID + "." + commandSection, String.valueOf(Amount));
                                    main.savePlayerdata();
                                }
                            } else {
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                    Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                                }
                            }
                        }
                    }
                } else if (strings[0].equalsIgnoreCase("setall") && strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])){

                    // A snapshot of online players; each is set to the same parsed amount.
                    List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                    for (int o = 0; o < onlinePlayers.size(); o++) {

                        String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                        // Every online player needs a Players.<uuid> section, or the call on the
                        // null result throws and the loop stops.
                        List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));
                        int posPlayers = o + 1;

                        for (int i = 0; i < economies.size(); i++) {
                            int pos = i + 1;

                            // Acts only on the last key, so a player with no keys keeps the old
                            // value and, if last, no summary is sent.
                            if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()){

                                double Amount = Double.parseDouble(strings[2]);
                                String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player"));
                                String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                // Sent once, while handling the last player in the snapshot.
                                if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of all online players to &b" + strings[2] + "&7."));
                                }

                                if (!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                    onlinePlayers.get(o).getPlayer().sendMessage(economySetToPlayer);
                                }

                                // Stored in the same String.valueOf form as the console set.
                                data.set("Players." + getUUID + "." + commandSection, String.valueOf(Amount));
                                main.savePlayerdata();
                                
                            } else if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()) {
                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
                            }
                        }
                    }
                }
            }
        } else {

            // Mirrors the console branch with replies to this admin; without vmultieconomies.admin
            // nothing happens and no reply is sent.
            Player adminPlayer = (Player)sender;

            if (adminPlayer.hasPermission("vmultieconomies.admin") && strings.length > 0){

                if (strings[0].equalsIgnoreCase("set")){

                    if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        Player player = Bukkit.getPlayer(strings[2]);

                        if (player == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")){
                                adminPlayer.sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                            if (playerOnline.equalsIgnoreCase(strings[2])) {

                                String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());

                                // Unlike the console set, this path needs the player's section. A
                                // missing one makes the call on null throw, and an empty one gives
                                // the loop no iterations, so nothing is set and no reply is sent.
                                List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));

                                for (int i = 0; i < economies.size(); i++) {
                                    int pos = i + 1;

                                    // commandSection already matched strings[1] before the loop,
                                    // so this branch runs on the first key and the break stops
                                    // after one update.
                                    if (commandSection.equalsIgnoreCase(strings[1])){

                                        String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player")));
                                        // replace takes %amount% and the amount text literally,
                                        // not as a regular expression.
                                        String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replace("%amount%", strings[3]);

                                        if (!economySetToPlayer.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economySetToPlayer);
                                        }

                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of &b" + strings[2] + "&7 to &b" + strings[3] + "&7."));
                                        // In this branch the amount argument is stored as given,
                                        // a number that EconomiesGCommands has already checked.
                                        data.set("Players." + getUUID + "." + commandSection, strings[3]);
                                        // Saved right after the write, before the break leaves the
                                        // loop.
                                        main.savePlayerdata();

                                        break;

                                    } else if (pos == economies.size()){
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
                                    }
                                }
                            } else {
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                    adminPlayer.sendMessage(offlinePlayer);
                                }
                            }
                        }
                    }
                } else if (strings[0].equalsIgnoreCase("setall") && strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])){

                    // A snapshot of the online players, handled as in the console setall.
                    List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                    for (int o = 0; o < onlinePlayers.size(); o++) {

                        String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());

                        // Each online player must have a Players.<uuid> section, or the call on
                        // null throws.
                        List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));
                        int posPlayers = o + 1;

                        for (int i = 0; i < economies.size(); i++) {
                            int pos = i + 1;

                            // Runs on the last key only, so players with no keys are skipped.
                            if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()){

                                String economySetToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Set.economy-message-to-player"));
                                String economySetToPlayer = economySetToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                // The summary goes to the admin once, on the last player of the
                                // snapshot.
                                if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You set the &b" + strings[1] + "&7 of all online players to &b" + strings[2] + "&7."));
                                }

                                if (!economySetToPlayer.equalsIgnoreCase("ignore")) {

                                    onlinePlayers.get(o).getPlayer().sendMessage(economySetToPlayer);
                                }

                                // The amount text, checked to be a number by EconomiesGCommands,
                                // is written unparsed, and later reads pass it to parseDouble.
                                data.set("Players." + getUUID + "." + commandSection, strings[2]);
                                // Saves after each player rather than once after the loop.
                                main.savePlayerdata();

                            } else if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()) {
                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
                            }
                        }
                    }
                }
            }
        }
    }
}
