/*
 * Takes an amount off a player's stored balance for one configured economy, either for a single
 * online player (remove) or for every online player (removeall). GCommand is the only entry point.
 * It first splits on whether the sender is the console or a player holding vmultieconomies.admin,
 * and each side repeats the same remove and removeall logic, differing only in who gets the
 * confirmation. Balances are kept as text under Players.<uuid>.<economy> in the configuration from
 * main.getPlayerdata(), and each change is followed by main.savePlayerdata(). A balance never goes
 * below zero: an overdraw clears it to 0.
 */
package braneno.vmultieconomies.GCommands;

import java.math.BigDecimal;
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

/**
 * Built with the plugin instance, whose player data accessor and save method every branch of
 * GCommand relies on.
 */
public class GRemove implements Listener {

    /**
     * Supplies the player data configuration and the save call; it is read on each command and
     * never replaced.
     */
    private final MultiEconomies main;

    public GRemove(MultiEconomies main){
        this.main = main;
    }

    /**
     * Applied only to the offline-player message; every other message here is translated with
     * ChatColor & codes instead.
     */
    public HexColor hexColor = new HexColor();

    /**
     * strings are the command arguments: strings[0] is the subcommand and strings[1] the economy
     * name, which must equal commandSection ignoring case. remove then needs a player name and an
     * amount (4 arguments), and removeall needs just the amount (3 arguments). information holds
     * the per-economy messages. Any other shape of arguments does nothing and sends no reply.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        FileConfiguration data = main.getPlayerdata();

        // Built on every call, even when unused, so the economy's
        // Messages.Others.economy-player-offline entry is read for both subcommands.
        String offlinePlayerR = hexColor.hex(information.getString("Config.Economies."+commandSection+".Messages.Others.economy-player-offline"));
        // A configured text of ignore, in any letter case, suppresses this message in every branch
        // below.
        String offlinePlayer = offlinePlayerR.replaceAll("%economy_name%", commandSection);

        // The console needs no permission; the player branch further down requires
        // vmultieconomies.admin.
        if (!(sender instanceof Player)){

            if (strings.length > 0){
                if (strings[0].equalsIgnoreCase("remove")) {

                    if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        // Bukkit.getPlayer looks only at online players and may return one whose
                        // name merely starts with the argument; null means nobody online matched.
                        Player player = Bukkit.getPlayer(strings[2]);

                        if (player == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")){
                                Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                            String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());

                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                // Rejects a prefix match. For example, with only Steve online,
                                // removing from Ste finds Steve, but the names differ, so the
                                // offline message is sent and no balance changes.
                                if (playerOnline.equalsIgnoreCase(strings[2])) {

                                    // The amount is parsed as a double, so "0.1" stays 0.1. Text
                                    // that is not a number was refused by EconomiesGCommands.
                                    double Amount = Double.parseDouble(strings[3]);

                                    // The entry must already exist. A missing one becomes the text
                                    // null through String.valueOf, parseDouble throws
                                    // NumberFormatException, and nothing is sent, set or saved.
                                    String getBalance = data.getString("Players." + getUUID + "." + commandSection);

                                    double balance = Double.parseDouble(String.valueOf(getBalance)) - Amount;

                                    // The short decimal is stored, not the exact binary value. For
                                    // example, 10 - 0.1 is written as 9.9.
                                    String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();

                                    // A zero or positive result is stored as the rounded text. An
                                    // overdraw takes the else path, which clears the balance to 0
                                    // instead of storing a negative value.
                                    if (balance >= 0) {

                                        String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                        // The player is told the amount exactly as typed in
                                        // strings[3], not the parsed double.
                                        String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                        if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyRemoveToPlayer);
                                        }

                                        // Written as text. toPlainString keeps large results out
                                        // of exponent form: a balance of 1.0E7 is stored as
                                        // 10000000, not 1E+7.
                                        data.set("Players." + getUUID + "." + commandSection, realAmount);

                                        // Runs only after the new value is set, so the saved data
                                        // includes this change.
                                        main.savePlayerdata();

                                    } else {

                                        String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                        // On an overdraw the player is told the old balance, which
                                        // is what was actually taken. For example, with a balance
                                        // of 30 and a removal of 50, the player sees 30 while the
                                        // console line still reports 50.
                                        String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", getBalance);
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                        if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyRemoveToPlayer);
                                        }

                                        // Stored as the number 0, not as text, unlike the
                                        // non-negative path.
                                        data.set("Players." + getUUID + "." + commandSection, 0);

                                        main.savePlayerdata();

                                    }
                                } else {
                                    // Reached when getPlayer found someone whose name is not
                                    // exactly the one given.
                                    if (!offlinePlayer.equalsIgnoreCase("ignore")){
                                        Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                                    }
                                }
                            }
                        }
                    }
                } else if (strings[0].equalsIgnoreCase("removeall") && strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])){

                    // A snapshot of the online players; each one gets the same deduction with its
                    // own overdraw check.
                    List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                    for (int o = 0; o < onlinePlayers.size(); o++) {

                        // Every online player must have a Players.<uuid> section: for a missing
                        // one getConfigurationSection returns null and the next call throws a
                        // NullPointerException, which stops the loop for all later players.
                        String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                        // Only the number of keys is used. The deduction always targets
                        // commandSection, whether or not it is among these keys.
                        List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));
                        // The 1-based position in the snapshot, compared with the live online
                        // count so the summary line is sent once, on the last player.
                        int posPlayers = o + 1;

                        // Because the body acts on the last key only, a player with no keys under
                        // their entry is skipped and keeps their balance; if that player is last,
                        // no summary is sent.
                        for (int i = 0; i < economies.size(); i++) {
                            int pos = i + 1;

                            // Remove only once per player, on the last economy entry
                            if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()){

                                // As in single remove, the amount is parsed as a double.
                                double Amount = Double.parseDouble(strings[2]);
                                // As in single remove, a missing entry for this economy makes
                                // parseDouble throw.
                                String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                double balance = Double.parseDouble(String.valueOf(getBalance)) - Amount;
                                String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                // %amount% is filled in later, per branch: the requested amount
                                // when the balance covers it, or the old balance when it is
                                // cleared to 0.
                                String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                if (balance >= 0) {

                                    // The summary goes out before the last player's own update;
                                    // the earlier players were already updated and saved.
                                    if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));
                                    }

                                    if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", strings[2]));
                                    }

                                    data.set("Players." + getUUID + "." + commandSection, realAmount);
                                    // savePlayerdata runs once per updated player, not once after
                                    // the loop.
                                    main.savePlayerdata();

                                } else {

                                    if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));
                                    }

                                    if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        // As in single remove, a cleared player sees the balance
                                        // they had, not the amount requested.
                                        onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", getBalance));
                                    }

                                    // Stored as the number 0, matching the single-remove overdraw
                                    // path.
                                    data.set("Players." + getUUID + "." + commandSection, 0);
                                    main.savePlayerdata();

                                }
                            }
                        }
                    }
                }
            }
        } else {

            // Same flow as the console branch, but confirmations go to this admin. Without
            // vmultieconomies.admin, or with no arguments, nothing happens and no reply is sent.
            Player adminPlayer = (Player)sender;

            if (adminPlayer.hasPermission("vmultieconomies.admin") && strings.length > 0){

                if (strings[0].equalsIgnoreCase("remove")){

                    if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {
                        
                        // Null means no online player matched; getPlayer may also match only a
                        // name prefix, which is handled below.
                        Player player = Bukkit.getPlayer(strings[2]);

                        if (player == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")){
                                adminPlayer.sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                            String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());

                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                // An exact, case-insensitive name match is required, so a prefix
                                // match gets the offline message.
                                if (playerOnline.equalsIgnoreCase(strings[2])) {

                                    // The amount is parsed as a double, as in the console branch.
                                    double Amount = Double.parseDouble(strings[3]);

                                    // Must exist; a missing entry reaches parseDouble as the text
                                    // null and throws before anything is saved.
                                    String getBalance = data.getString("Players." + getUUID + "." + commandSection);

                                    double balance = Double.parseDouble(String.valueOf(getBalance)) - Amount;

                                    // Same rounding as the console branch: 10 - 0.1 is stored as
                                    // 9.9.
                                    String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();

                                    if (balance >= 0) {

                                        String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                        String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                        if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyRemoveToPlayer);
                                        }

                                        data.set("Players." + getUUID + "." + commandSection, realAmount);

                                        main.savePlayerdata();

                                    } else {

                                        String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                        // The old balance is reported to the player when the
                                        // removal would overdraw.
                                        String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", getBalance);
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[3] + " &b" + strings[1] + "&7 from &b" + strings[2] + "&7."));

                                        if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {
                                            player.sendMessage(economyRemoveToPlayer);
                                        }

                                        // Clears to the number 0 instead of storing a negative
                                        // balance.
                                        data.set("Players." + getUUID + "." + commandSection, 0);

                                        main.savePlayerdata();

                                    }
                                } else {
                                    if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                        adminPlayer.sendMessage(offlinePlayer);
                                    }
                                }
                            }
                
                        }
                    }
                } else if (strings[0].equalsIgnoreCase("removeall") && strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])){

                    // Snapshot of the online players, processed in order as in the console
                    // removeall.
                    List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                    for (int o = 0; o < onlinePlayers.size(); o++) {

                        String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                        // Each online player needs a Players.<uuid> section, or the call on the
                        // null section throws.
                        List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));
                        int posPlayers = o + 1;

                        // Acts only on the last key, so a player with no keys is left unchanged.
                        for (int i = 0; i < economies.size(); i++) {
                            int pos = i + 1;

                            // Remove only once per player, on the last economy entry
                            if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()){

                                double Amount = Double.parseDouble(strings[2]);
                                String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                double balance = Double.parseDouble(String.valueOf(getBalance)) - Amount;
                                String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                String economyRemoveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Remove.economy-message-to-player")));
                                String economyRemoveToPlayer = economyRemoveToPlayerR.replaceAll("%economy_name%", commandSection);

                                if (balance >= 0) {

                                    // Sent once, on the last player of the snapshot, before that
                                    // player's update.
                                    if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));
                                    }

                                    if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", strings[2]));
                                    }

                                    data.set("Players." + getUUID + "." + commandSection, realAmount);

                                    main.savePlayerdata();
                                } else {

                                    if (pos == economies.size() && posPlayers == Bukkit.getOnlinePlayers().size()){
                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have removed &b" + strings[2] + " &b" + strings[1] + "&7 from all online players."));
                                    }

                                    if (!economyRemoveToPlayer.equalsIgnoreCase("ignore")) {

                                        // A cleared player is told their old balance.
                                        onlinePlayers.get(o).getPlayer().sendMessage(economyRemoveToPlayer.replaceAll("%amount%", getBalance));
                                    }

                                    data.set("Players." + getUUID + "." + commandSection, 0);

                                    // Saves after every player's update, not once at the end.
                                    main.savePlayerdata();

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
