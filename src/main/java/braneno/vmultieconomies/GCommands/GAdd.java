/*
 * Credits an amount of one economy to players, for the add and addall subcommands, from the
 * console or from a player holding vmultieconomies.admin. GCommand takes the split arguments, the
 * economy name in commandSection and that economy's configuration. Balances live in the plugin's
 * shared playerdata under Players.<uuid>.<economy>, stored as strings. Each credit passes the
 * typed amount through booster, which scales it by the sum of the player's perm-boost and
 * temp-boost from the boosters data, and boosterCount supplies that sum for the %booster%
 * placeholder. The new balance is written back and the whole playerdata file is saved after every
 * credit.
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
 * Holds the plugin instance and reaches the playerdata and boosters configurations through it on
 * every call, so nothing is cached between commands.
 */
public class GAdd implements Listener{
    private final MultiEconomies main;

    public GAdd(MultiEconomies main) {
        this.main=main;
    }

    /**
     * In the shown code it renders only the offline-player message; every other message goes
     * through ChatColor with the & prefix.
     */
    public HexColor hexColor = new HexColor();
    /**
     * Arguments are expected as add <economy> <player> <amount> or addall <economy> <amount>, and
     * strings[1] must equal commandSection ignoring case; any other shape returns without output.
     * A configured message that equals ignore, compared without case after its placeholders are
     * filled, is not sent.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {
        // Fetched once. getPlayerdata loads the file on first use, and this same object is edited
        // and saved below, so other code holding it sees the new balances.
        FileConfiguration data = main.getPlayerdata();
        String offlinePlayerR  = hexColor.hex(information.getString("Config.Economies."+commandSection+".Messages.Others.economy-player-offline"));
        // Built up front for both sender branches; %economy_name% becomes commandSection as passed
        // in, not the text the user typed.
        String offlinePlayer = offlinePlayerR.replaceAll("%economy_name%", commandSection);

        if(!(sender instanceof Player)) {
            if(strings.length > 0) {
                if(strings[0].equalsIgnoreCase("add")) {
                    if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                        // Bukkit.getPlayer may return a player whose name only starts with the
                        // argument, so the full name is compared again below.
                        Player player = Bukkit.getPlayer(strings[2]);
                        if (player == null) {
                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                            }
                        } else {
                            String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                            // A prefix match, such as abc for a player named abcdef, falls to the
                            // else branch and is reported as offline, so a credit needs the full
                            // name, in any letter case.
                            if (playerOnline.equalsIgnoreCase(strings[2])) {
                                String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());
                                // If this UUID has no Players section, getConfigurationSection
                                // returns null and this call throws before any balance changes.
                                data.getConfigurationSection("Players." + getUUID).getKeys(false).size();
                                new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));
                                if (commandSection.equalsIgnoreCase(strings[1])) {
                                    // A missing balance gives null, which String.valueOf turns
                                    // into the text null, so parseDouble throws
                                    // NumberFormatException; a non-numeric amount argument fails
                                    // the same way on the next line.
                                    String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                    // Example: balance 100, amount 10, perm-boost 1 and temp-boost
                                    // 0.5 give a boost of 10 times 1.5 = 15.0, so balance is 115.0
                                    // and is stored as 115.
                                    double boost = booster(commandSection, player, Double.parseDouble(strings[3]));
                                    double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;

                                    // The balance is stored in its shortest decimal form, so a
                                    // result like 0.1 is stored as 0.1 and 15.0 as 15.
                                    String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                    // requireNonNull throws NullPointerException when the economy
                                    // has no Add message configured, and this happens before the
                                    // balance is written.
                                    String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                    // %amount% shows the amount as typed, not the boosted amount
                                    // actually credited.
                                    String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                    if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                        // %booster% gets the multiplier text from boosterCount,
                                        // which is 0.0 when both boosts are 0, even though the
                                        // amount was then credited unscaled.
                                        player.sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, player)));
                                    }

                                    // The confirmation echoes the raw arguments, so it shows the
                                    // typed player name and the unboosted amount.
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + strings[3] + " &b" + strings[1] + "&7 to &b" + strings[2] + "&7."));
                                    // Stored as a string, which matches how it is read back with
                                    // getString.
                                    data.set("Players." + getUUID + "." + commandSection, realAmount);
                                    main.savePlayerdata();
                                }
                            } else {
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                    Bukkit.getConsoleSender().sendMessage(offlinePlayer);
                                }
                            }
                        }
                    }
                } else if (strings[0].equalsIgnoreCase("addall")) {
                    // In addall, the per-player work runs once, on the last key under the
                    // player's Players section.
                    if (strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {
                        // One-based positions, used to spot a player's last key and the last
                        // online player.
                        int pos;
                        int posPlayers;
                        // Copied into a list so players can be addressed by index o.
                        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
                        for (int o = 0; o < onlinePlayers.size(); o++) {

                            // The balance read below uses commandSection directly, not the key the
                            // inner loop has reached.
                            String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                            // A player with no keys under their section is skipped, because the
                            // inner loop never reaches a last position; a missing section throws
                            // here.
                            List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));

                            for (int i = 0; i < economies.size(); i++) {

                                pos = i + 1;
                                posPlayers = o + 1;

                                // With keys Gems and Coins, i = 0 gives pos 1 and is skipped, and
                                // i = 1 gives pos 2, equal to the size, so the player is credited
                                // once.
                                if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()) {
                                    String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                    double boost = booster(commandSection, onlinePlayers.get(o), Double.parseDouble(strings[2]));
                                    double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;

                                    String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                    String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player"));
                                    String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                    if (pos == economies.size()) {
                                        // The summary goes to the console only while the last
                                        // online player is handled. With three players it is sent
                                        // when posPlayers is 3, and not at all if that player has
                                        // no keys.
                                        if (posPlayers == Bukkit.getOnlinePlayers().size()) {
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + strings[2] + " &b" + strings[1] + " &7to all online players."));
                                        }
                                    }
                                    if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                        // getPlayer on a Player returns that same online player.
                                        onlinePlayers.get(o).getPlayer().sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, onlinePlayers.get(o))));
                                    }
                                    data.set("Players." + getUUID + "." + commandSection, realAmount);
                                    // The whole playerdata file is saved after each write.
                                    main.savePlayerdata();
                                }
                            }
                        }
                    }
                }
            }
        }else {
            // Reached only when the sender is a Player, so the cast holds. Without the admin
            // permission the method returns without any message.
            Player adminPlayer = (Player) sender;
            if(adminPlayer.hasPermission("vmultieconomies.admin")) {
                if (strings.length > 0) {
                    if(strings[0].equalsIgnoreCase("add")) {
                        if (strings.length == 4 && commandSection.equalsIgnoreCase(strings[1])) {

                            Player player = Bukkit.getPlayer(strings[2]);
                            if (player == null) {
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                    adminPlayer.sendMessage(offlinePlayer);
                                }
                            } else {
                                String playerOnline = Bukkit.getPlayer(strings[2]).getName();
                                // Same exact-name check as in the console branch; a prefix match
                                // is reported as offline.
                                if (playerOnline.equalsIgnoreCase(strings[2])) {
                                    String getUUID = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());
                                    data.getConfigurationSection("Players." + getUUID).getKeys(false).size();
                                    // The list only bounds the loop. The first pass always
                                    // matches, because strings[1] was already checked against
                                    // commandSection, so the credit happens once. If the player
                                    // has no keys, the loop never runs and nothing is credited or
                                    // reported.
                                    List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));

                                    for (int i = 0; i < economies.size(); i++) {

                                        int pos = i + 1;

                                        if (commandSection.equalsIgnoreCase(strings[1])) {
                                            String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                            double boost = booster(commandSection, player, Double.parseDouble(strings[3]));
                                            double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;

                                            String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                            String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                            String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[3]);

                                            if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                                player.sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, player)));
                                            }

                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + strings[3] + " &b" + strings[1] + "&7 to &b" + strings[2] + "&7."));
                                            data.set("Players." + getUUID + "." + commandSection, realAmount);
                                            main.savePlayerdata();
                                            // Without this break every further key would credit
                                            // the player again with the same boosted amount.
                                            break;
                                        } else if (pos == economies.size()) {
                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
                                        }
                                    }
                                } else {
                                    if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                                        adminPlayer.sendMessage(offlinePlayer);
                                    }
                                }
                            }                    }
                    } else if (strings[0].equalsIgnoreCase("addall")) {
                        if (strings.length == 3 && commandSection.equalsIgnoreCase(strings[1])) {

                            int pos;
                            int posPlayers;
                            // Same per-player pass as the console addall, except that the summary
                            // goes to the admin instead of the console.
                            List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
                            for(int o = 0; o < onlinePlayers.size(); o++) {

                                String getUUID = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                                List<String> economies = new ArrayList<>(data.getConfigurationSection("Players." + getUUID).getKeys(false));

                                for (int i = 0; i < economies.size(); i++) {

                                    pos = i + 1;
                                    posPlayers = o + 1;

                                    if (commandSection.equalsIgnoreCase(strings[1]) && pos == economies.size()) {
                                        String getBalance = data.getString("Players." + getUUID + "." + commandSection);
                                        double boost = booster(commandSection, onlinePlayers.get(o), Double.parseDouble(strings[2]));
                                        double balance = Double.parseDouble(String.valueOf(getBalance)) + boost;

                                        String realAmount = BigDecimal.valueOf(balance).stripTrailingZeros().toPlainString();
                                        String economyAddToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Add.economy-message-to-player")));
                                        String economyAddToPlayer = economyAddToPlayerR.replaceAll("%economy_name%", commandSection).replaceAll("%amount%", strings[2]);

                                        if (pos == economies.size()) {
                                            // Sent only while the last online player is handled,
                                            // once that player's final key is reached.
                                            if (posPlayers == Bukkit.getOnlinePlayers().size()) {
                                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You added &b" + strings[2] + " &b" + strings[1] + " &7to all online players."));
                                            }
                                        }
                                        if (!economyAddToPlayer.equalsIgnoreCase("ignore")) {
                                            onlinePlayers.get(o).getPlayer().sendMessage(economyAddToPlayer.replaceAll("%booster%", boosterCount(commandSection, onlinePlayers.get(o))));
                                        }
                                        data.set("Players." + getUUID + "." + commandSection, realAmount);
                                        main.savePlayerdata();
                                    } else if (pos == economies.size()) {
                                        if (posPlayers == Bukkit.getOnlinePlayers().size()) {
                                            adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cThis economy doesn't exist."));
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
     * Returns amount times the combined boost, or amount unchanged when both perm-boost and
     * temp-boost are the string "0". The multiplication is done in double precision. A missing
     * entry makes getString return null, which throws.
     */
    public double booster(String economy, Player player, double amount) {
        FileConfiguration booster = main.getBoosters();
        String getUUID = String.valueOf(player.getUniqueId());
        double total;
        String boosterTemp = booster.getString("Players."+getUUID+"."+economy+".temp-boost");
        String boosterPerm = booster.getString("Players."+getUUID+"."+economy+".perm-boost");
        // The test compares text, so a stored 0.0 counts as set and goes through the multiply.
        // With perm 0.5 and temp 0 the multiplier is 0.5 and an amount of 10 becomes 5.0, while
        // perm 1 with temp 0 leaves it at 10.
        if(boosterPerm.equalsIgnoreCase("0") && (boosterTemp.equalsIgnoreCase("0"))){
            total = amount;
        }else {
            // The multiplier is the float text from boosterCount, parsed back into a double.
            total = amount * Double.parseDouble(boosterCount(economy, player));
        }
        return total;
    }
    /**
     * Returns perm-boost plus temp-boost as float text, leaving out whichever one is the string 0.
     * Perm 2 with temp 0.5 gives 2.5, perm 2 with temp 0 gives 2.0, and both 0 give 0.0. A missing
     * perm-boost makes boosterPerm null, and the check below then throws.
     */
    public String boosterCount(String economy, Player player) {
        FileConfiguration booster = main.getBoosters();
        String getUUID = String.valueOf(player.getUniqueId());
        String boosterTemp = booster.getString("Players."+getUUID+"."+economy+".temp-boost");
        String boosterPerm = booster.getString("Players."+getUUID+"."+economy+".perm-boost");
        if(!boosterPerm.equalsIgnoreCase("0")) {
            if(!boosterTemp.equalsIgnoreCase("0")) {
                // Non-numeric boost text makes parseFloat throw NumberFormatException.
                float totalBooster = Float.parseFloat(boosterPerm)+Float.parseFloat(boosterTemp);
                return String.valueOf(totalBooster);
            }else {
                float totalBooster = Float.parseFloat(boosterPerm);
                return String.valueOf(totalBooster);
            }
        }else {
            // The assert runs only when assertions are enabled; otherwise a null temp-boost
            // reaches parseFloat, which throws NullPointerException.
            assert boosterTemp != null;
            float totalBooster = Float.parseFloat(boosterTemp);
            return String.valueOf(totalBooster);
        }

    }
}
