/*
 * Rewrites a player command typed with a configured alias into the economy's own command before
 * the server handles it. The handler first scans the economies under "Config.Economies" in the
 * main config. If no alias matched there, it scans each extra economy config from getEconomies()
 * the same way. A matched alias cancels the event and sets the message to "/<economy>" plus any
 * arguments, while a typed economy name whose aliases flag is off is only cancelled.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import braneno.vmultieconomies.MultiEconomies;

public class EconomiesAliases implements Listener {

    private final MultiEconomies main;

    public EconomiesAliases(MultiEconomies main){this.main = main;}

    @EventHandler
    public void commands(PlayerCommandPreprocessEvent event) {
        // Bukkit files
        final FileConfiguration config = main.getConfig();

        // getMessage() holds the full typed text including the leading slash, e.g. "/coins pay Bob
        // 5".
        String getCommand = event.getMessage();
        // Limit 2 keeps all arguments in one piece: "/coins pay Bob 5" becomes ["/coins", "pay Bob
        // 5"], so a rewrite can append them unchanged.
        String[] splitCommand = getCommand.split(" ", 2); // Split command

        // Options
        String confirmation = "no";

        // getKeys(false) returns only the direct children, so each key is one economy name such as
        // "Gold".
        for (String commandSection : config.getConfigurationSection("Config.Economies").getKeys(false)) {
            String optionAliases = config.getString("Config.Economies." + commandSection + ".aliases");
            List<String> commandAliases = config.getStringList("Config.Economies." + commandSection + ".command-aliases");

            // The aliases flag is read as a string and compared to "true"; a missing key counts as
            // aliases off.
            if ("true".equalsIgnoreCase(optionAliases)) {
                for (int i = 0; i < commandAliases.size(); i++) {
                    // Slashes in the stored alias are removed and one is put back, so "coins" and
                    // "/coins" both match "/coins", in any case; with no arguments the message
                    // becomes just "/Gold".
                    if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length == 1) {
                        event.setCancelled(true);
                        event.setMessage("/" + commandSection);
                        confirmation = "yes";
                        // break leaves only the alias loop; the outer loop goes on with the
                        // remaining economies, still comparing the first word as typed.
                        break;
                    } else if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length > 1) {
                        // Arguments are kept as typed: "/coins pay Bob 5" becomes "/Gold pay Bob
                        // 5".
                        event.setCancelled(true);
                        event.setMessage("/" + commandSection + " " + splitCommand[1]);
                        confirmation = "yes";
                        break;
                    }

                }
            } else {
                // With aliases off, a command naming the economy is cancelled and left to
                // EconomiesRead, which matches it by name.
                if (splitCommand[0].equalsIgnoreCase("/" + commandSection.replace("/", ""))) {
                    event.setCancelled(true);
                    return;
                }
            }
        }

        // The extra economy files are consulted only when the main config produced no rewrite.
        if (confirmation.equalsIgnoreCase("no")) {
            List<FileConfiguration> listFiles = main.getEconomies();

            for (FileConfiguration configFiles : listFiles) {
                // Null entries in the list are skipped.
                if (configFiles != null) {
                    List<String> economies = new ArrayList<>(configFiles.getConfigurationSection("Config.Economies").getKeys(false));

                    for (String commandSection : economies) {
                        String optionAliases = configFiles.getString("Config.Economies." + commandSection + ".aliases");
                        List<String> commandAliases = configFiles.getStringList("Config.Economies." + commandSection + ".command-aliases");

                        if ("true".equalsIgnoreCase(optionAliases)) {
                            for (int i = 0; i < commandAliases.size(); i++) {
                                if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length == 1) {
                                    event.setCancelled(true);
                                    event.setMessage("/" + commandSection);
                                    // In this pass the first match ends the handler at once, so
                                    // later files and economies are not checked.
                                    return;
                                } else if (splitCommand[0].equalsIgnoreCase("/" + commandAliases.get(i).replace("/", "")) && splitCommand.length > 1) {
                                    event.setCancelled(true);
                                    event.setMessage("/" + commandSection + " " + splitCommand[1]);
                                    return;
                                }
                            }
                        } else {
                            if (splitCommand[0].equalsIgnoreCase("/" + commandSection.replace("/", ""))) {
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
