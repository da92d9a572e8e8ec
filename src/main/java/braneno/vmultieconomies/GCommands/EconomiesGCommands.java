package braneno.vmultieconomies.GCommands;

import java.util.LinkedHashSet;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;
import braneno.vmultieconomies.utils.RegisterData;

/**
 * Executor of /vme: the usage list, reload, and set/add/remove/give/booster (and their "all" forms)
 * handed to GSet, GAdd, GRemove, GGive and GBooster once for each economy, from config.yml and
 * from each Economies file.
 */
public class EconomiesGCommands implements CommandExecutor {

    private final MultiEconomies main;

    public EconomiesGCommands(MultiEconomies main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] strings) {
        // With no arguments the usage list is shown, so strings[0] below is always present.
        if (strings.length == 0) {
            new GUse().GCommand(sender, strings);
        } else if (strings[0].equalsIgnoreCase("reload")) {
            if (!(sender instanceof Player) || sender.hasPermission("vmultieconomies.admin")) {
                main.reloadConfig();
                main.reloadPlayerdata();
                main.reloadBoosters();
                main.reloadCooldown();
                main.reloadEconomies();
                // For players already online on a reload, who fire no join event.
                new RegisterData(main).registerOnline();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7The plugin has been reloaded."));
            }
        } else {
            FileConfiguration config = main.getConfig();
            // Every handler runs for every economy, and each returns unless the economy name in
            // the arguments matches its own, so only matching economies act. Config.Economies must
            // exist in config.yml.
            for (String economy : config.getConfigurationSection("Config.Economies").getKeys(false)) {
                economyCommands(sender, strings, economy, config);
            }
            // getEconomies() lists a file once for each name and alias it is stored under.
            for (FileConfiguration information : new LinkedHashSet<>(main.getEconomies())) {
                for (String economy : information.getConfigurationSection("Config.Economies").getKeys(false)) {
                    economyCommands(sender, strings, economy, information);
                }
            }
        }
        return true;
    }

    /**
     * Runs the amount check first and returns, so no handler runs on a non-numeric amount.
     */
    private void economyCommands(CommandSender sender, String[] strings, String economy, FileConfiguration information) {
        // set, add and remove <economy> <name> <amount> and their "all" forms end with the amount,
        // which must be a number.
        if (strings[0].matches("(?i)(set|add|remove)(all)?") && strings.length == (strings[0].toLowerCase().endsWith("all") ? 3 : 4)
                && economy.equalsIgnoreCase(strings[1]) && !strings[strings.length - 1].matches("-?\\d*\\.?\\d+")
                && (!(sender instanceof Player) || sender.hasPermission("vmultieconomies.admin"))) {
            String invalidArguments = new HexColor().hex(information.getString("Config.Economies." + economy + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", economy));
            // A message configured as "ignore" is never sent; every handler follows this rule.
            if (!invalidArguments.equalsIgnoreCase("ignore")) {
                sender.sendMessage(invalidArguments);
            }
            return;
        }
        // Each handler checks its own subcommand, length and economy, so at most the matching one
        // acts.
        new GSet(main).GCommand(sender, strings, economy, information);
        new GAdd(main).GCommand(sender, strings, economy, information);
        new GRemove(main).GCommand(sender, strings, economy, information);
        new GGive(main).GCommand(sender, strings, economy, information);
        new GBooster(main).GCommand(sender, strings, economy, information);
    }
}
