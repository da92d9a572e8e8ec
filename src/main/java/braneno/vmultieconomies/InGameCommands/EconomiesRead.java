/*
 * Routes players' typed commands and block or air interactions to the economy handlers. For a
 * command, the first word is matched against the economy keys in the main configuration, then
 * against the keys and optional aliases in each extra economy file. Only the first match is
 * handled: its event is cancelled, the help and balance handler receives it, and any second word
 * picks a sub-command handler through actions. For an interaction, every economy section from both
 * sources goes to the item-claim handler, and also to the cheque-claim handler while the NBTAPI
 * plugin is enabled.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import braneno.vmultieconomies.MultiEconomies;

public class EconomiesRead implements Listener {

    private MultiEconomies main;

    /**
     * These are the sub-command words compared with the lowercased second word. Paired words such
     * as add and addall reach the same handler, which tells them apart itself.
     */
    private static final String COMMAND_ADD = "add";
    private static final String COMMAND_ADDALL = "addall";

    private static final String COMMAND_BOOSTER = "booster";
    private static final String COMMAND_BOOSTERALL = "boosterall";
    private static final String COMMAND_BOOST = "boost";

    private static final String COMMAND_SET = "set";
    private static final String COMMAND_SETALL = "setall";

    private static final String COMMAND_GIVE = "give";
    private static final String COMMAND_GIVEALL = "giveall";

    private static final String COMMAND_PAY = "pay";

    private static final String COMMAND_REMOVE = "remove";
    private static final String COMMAND_REMOVEALL = "removeall";

    private static final String COMMAND_WITHDRAW = "withdraw";
    private static final String COMMAND_CHEQUE = "cheque";

    public EconomiesRead(MultiEconomies main) {
        this.main = main;
    }

    @EventHandler
    public void readEconomiesP(PlayerCommandPreprocessEvent event) {
        // The raw message keeps its leading slash, for example "/coins pay Steve 5", so economy
        // keys are compared with "/" prepended.
        String getCommand = event.getMessage();
        String[] splitCommand = getCommand.split(" ");
        HelpBalances helpBalances = new HelpBalances(main);
        FileConfiguration config = main.getConfig();
        // Set to "yes" when an economy in the main configuration matched, so the extra economy
        // files are searched only when none did.
        String confirmation = "no";

        // Expects the main configuration to have a "Config.Economies" section; getKeys(false)
        // lists only the economy keys directly under it.
        for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {

            if (splitCommand[0].equalsIgnoreCase("/" + pathConfig)) {
                // Cancelling stops the server from processing the command any further once an
                // economy has claimed it.
                event.setCancelled(true);

                confirmation = "yes";

                // HelpBalances receives the full message before any sub-command handler runs, even
                // when a sub-command follows, and does its own parsing.
                helpBalances.commands(pathConfig, config, event.getMessage(), event.getPlayer());

                // A lone "/coins" has no second word, so only HelpBalances sees it.
                if (splitCommand.length > 1) {
                    actions(splitCommand[1], pathConfig, config, event.getMessage(), event.getPlayer());
                }
                break;
            }
        }

        if (confirmation.equalsIgnoreCase("no")) {
            List<FileConfiguration> economiesConfig = main.getEconomies();

            for (FileConfiguration economy : economiesConfig) {

                // Each economy in an extra file is matched by key first. Only on a mismatch are
                // that economy's aliases tried, before moving on to the next economy.
                for (String fileEconomies : economy.getConfigurationSection("Config.Economies").getKeys(false)) {
                    if (splitCommand[0].equalsIgnoreCase("/" + fileEconomies)) {
                        event.setCancelled(true);

                        helpBalances.commands(fileEconomies, economy, event.getMessage(), event.getPlayer());

                        if (splitCommand.length > 1) {
                            actions(splitCommand[1], fileEconomies, economy, event.getMessage(), event.getPlayer());
                        }
                        return;
                    } else {
                        String aliasesOption = economy.getString("Config.Economies." + fileEconomies + ".aliases");
                        // An economy without an "aliases" entry has its aliases off.
                        if ("true".equalsIgnoreCase(aliasesOption)) {
                            List<String> economyAliases = economy.getStringList("Config.Economies." + fileEconomies + ".command-aliases");

                            for (String alias : economyAliases) {
                                // Slashes are stripped from each alias, so "gems" and "/gems" in
                                // the list both match a typed "/GEMS".
                                if (splitCommand[0].equalsIgnoreCase("/" + alias.replace("/", ""))) {
                                    event.setCancelled(true);

                                    helpBalances.commands(fileEconomies, economy, event.getMessage(), event.getPlayer());

                                    if (splitCommand.length > 1) {
                                        actions(splitCommand[1], fileEconomies, economy, event.getMessage(), event.getPlayer());
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The word is lowercased, so "/coins PAY ..." works. Each handler is built fresh with the
     * plugin instance and gets the whole message to parse again. Words that match no case fall to
     * default and do nothing here.
     */
    public void actions(String command, String economyName, FileConfiguration config, String message, Player player) {
        switch (command.toLowerCase()) {
            case COMMAND_ADD:
            case COMMAND_ADDALL:
                EconomiesAdd economiesAdd = new EconomiesAdd(main);
                economiesAdd.commands(economyName, config, message, player);
                break;

            case COMMAND_BOOSTER:
            case COMMAND_BOOSTERALL:
            case COMMAND_BOOST:
                EconomiesBooster economiesBooster = new EconomiesBooster(main);
                economiesBooster.commands(economyName, config, message, player);
                break;

            case COMMAND_SET:
            case COMMAND_SETALL:
                EconomieSet economieSet = new EconomieSet(main);
                economieSet.commands(economyName, config, message, player);
                break;

            case COMMAND_GIVE:
            case COMMAND_GIVEALL:
                EconomiesGive economiesGive = new EconomiesGive(main);
                economiesGive.commands(economyName, config, message, player);
                break;

            case COMMAND_PAY:
                EconomiesPay economiesPay = new EconomiesPay(main);
                economiesPay.commands(economyName, config, message, player);
                break;

            case COMMAND_REMOVE:
            case COMMAND_REMOVEALL:
                EconomiesRemove economiesRemove = new EconomiesRemove(main);
                economiesRemove.commands(economyName, config, message, player);
                break;

            case COMMAND_WITHDRAW:
                EconomiesWithdraw economiesWithdraw = new EconomiesWithdraw(main);
                economiesWithdraw.commands(economyName, config, message, player);
                break;

            case COMMAND_CHEQUE:
                // Cheque commands are passed on only while the NBTAPI plugin is enabled; otherwise
                // the word is dropped without a reply.
                if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {
                    EconomiesCheque economiesCheque = new EconomiesCheque(main);
                    economiesCheque.commands(economyName, config, message, player);
                }
                break;

            default:
                break;
        }
    }

    @EventHandler
    public void readEconomiesI(PlayerInteractEvent interact) {
        FileConfiguration config = main.getConfig();
        EconomiesItem economiesItem = new EconomiesItem(main);
        EconomiesChequeClaim economiesChequeClaim = new EconomiesChequeClaim(main);

        for (String pathConfig : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {
                economiesChequeClaim.itemActions(interact, pathConfig, config);
            }
            economiesItem.claimItem(interact, pathConfig, config);
        }

        List<FileConfiguration> listEconomies = main.getEconomies();
        for (FileConfiguration fileEconomies : listEconomies) {
            for (String pathConfig : fileEconomies.getConfigurationSection("Config.Economies").getKeys(false)) {
                if (Bukkit.getServer().getPluginManager().isPluginEnabled("NBTAPI")) {
                    economiesChequeClaim.itemActions(interact, pathConfig, fileEconomies);
                }
                economiesItem.claimItem(interact, pathConfig, fileEconomies);
            }
        }
    }
}
