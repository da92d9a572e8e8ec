/*
 * Runs the booster and boosterall subcommands of /vme for one economy. It checks the sender, the
 * subcommand, the perm or temp mode, the word count and the economy name, and it returns quietly
 * when any of these does not match. It then settles the targets: either one online player whose
 * name matches exactly, or every online player. After checking the level, it writes the booster
 * into the boosters data. For temp it also writes the start time and length into the cooldown
 * data. Both files are saved once, and the sender gets a summary.
 */
package braneno.vmultieconomies.GCommands;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.CooldownBooster;
import braneno.vmultieconomies.utils.HexColor;

public class GBooster implements Listener {

    private final MultiEconomies main;

    public GBooster(MultiEconomies main){
        this.main = main;
    }

    public HexColor hexColor = new HexColor();

    /**
     * Handles booster perm|temp <economy> <name> <level> [seconds] and boosterall perm|temp
     * <economy> <level> [seconds] for the economy named by commandSection, storing the booster as
     * the in-game booster does. Console senders need no permission, and player senders need
     * vmultieconomies.admin.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        boolean all = strings[0].equalsIgnoreCase("boosterall");
        boolean temp = strings.length > 1 && strings[1].equalsIgnoreCase("temp");
        // The word count must be 4 for boosterall and 5 for booster, plus one more for temp's
        // seconds. For example, "booster perm Gems Alex 2" and "boosterall temp Gems 4 2" both
        // have 5 words. strings[2] is read last, so the count check has already ensured it exists.
        if ((sender instanceof Player && !sender.hasPermission("vmultieconomies.admin")) || !(all || strings[0].equalsIgnoreCase("booster"))
                || !(temp || strings.length > 1 && strings[1].equalsIgnoreCase("perm")) || strings.length != (all ? 4 : 5) + (temp ? 1 : 0)
                || !commandSection.equalsIgnoreCase(strings[2])) {
            return;
        }

        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));
        String invalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        String toPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Booster.economy-booster-to-player-" + (temp ? "temp" : "perm")).replace("%economy_name%", commandSection));
        // For boosterall the level is the fourth word; for booster it comes after the player name.
        String level = strings[all ? 3 : 4];
        // Every "s" is stripped, so "90s" is stored as "90". In perm mode this last word is the
        // level, and it is never used as seconds.
        String seconds = strings[strings.length - 1].replace("s", "");

        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (!all) {
            Player player = Bukkit.getPlayer(strings[3]);
            // Bukkit.getPlayer can return an online player whose name only begins with the given
            // text. The equality check refuses such a partial match.
            if (player == null || !player.getName().equalsIgnoreCase(strings[3])) {
                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                    sender.sendMessage(offlinePlayer);
                }
                return;
            }
            players = List.of(player);
        }
        // The level must be unsigned digits with an optional fraction, such as "2", "1.5" or ".5",
        // and a literal "0" is refused. For temp, only a minus sign in the seconds is refused
        // here.
        if (level.contains("-") || level.equalsIgnoreCase("0") || !level.matches("\\d*\\.?\\d+") || temp && seconds.contains("-")) {
            if (!invalidArguments.equalsIgnoreCase("ignore")) {
                sender.sendMessage(invalidArguments);
            }
            return;
        }

        // Passing the level through BigDecimal normalises the stored text, so ".5" is stored as
        // "0.5".
        String realAmount = String.valueOf(new BigDecimal(level));
        // For perm, time stays empty, which blanks %time% and drops the "for" part of the summary.
        // With boosterall temp it ends up holding the last player's value.
        String time = "";
        for (Player player : players) {
            // The same UUID-then-economy path is used in both the boosters data and the cooldown
            // data.
            String path = "Players." + player.getUniqueId() + "." + commandSection;
            main.getBoosters().set(path + (temp ? ".temp-boost" : ".perm-boost"), realAmount);
            if (temp) {
                // The start is stored in milliseconds and the length in seconds, as given.
                main.getCooldown().set(path + ".time", System.currentTimeMillis());
                main.getCooldown().set(path + ".cooldown", seconds);
                // Reading the new cooldown also schedules the booster's end.
                time = new CooldownBooster(main).getCooldown(player, commandSection, information);
            }
            if (!toPlayer.equalsIgnoreCase("ignore")) {
                player.sendMessage(toPlayer.replace("%booster%", level).replace("%time%", time));
            }
        }
        // Both files are saved after the loop, and this happens for perm too.
        main.saveBoosters();
        main.saveCooldown();
        // The summary shows the level and economy name as the sender typed them, not the
        // normalised realAmount.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You gave &b" + (all ? "all online players" : strings[3]) + "&7 a "
                + (temp ? "" : "permanent ") + "&bx" + level + " " + strings[2] + "&7 booster" + (temp ? " for &b" + time : "") + "&7."));
    }
}
