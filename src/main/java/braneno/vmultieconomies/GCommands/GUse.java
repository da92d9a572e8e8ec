/*
 * Prints the admin usage list for the /vme command. The single method takes the sender and its
 * argument array and sends a colored help block, but only when the array is empty. Senders other
 * than players get the block on the server console. Players get it in chat only if they hold
 * vmultieconomies.admin. Non-admin players, and any call with arguments, get no output from this
 * code.
 */
package braneno.vmultieconomies.GCommands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Holds only the help printer; it keeps no state of its own, so every call rebuilds and sends the
 * whole block.
 */
public class GUse implements Listener {
    /**
     * strings is checked only for emptiness and its contents are never read, so subcommand
     * handling has to happen in the caller. Nothing is returned and no exception is raised for
     * other inputs.
     */
    public void GCommand(CommandSender sender, String[] strings){
        // Any non-Player sender takes this branch. The text is sent through Bukkit's console
        // sender, not through sender itself, so it always shows on the console whoever issued the
        // command.
        if (!(sender instanceof Player)) {
            if(strings.length == 0){
                // translateAlternateColorCodes turns each '&' code into the section-sign form the
                // client renders. &8&m gives a dark gray strikethrough rule that frames the list,
                // and &b colors each usage line aqua.
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme reload"));
                // A bare '&r' reset code carries no text, so it shows as an empty spacer line
                // between command groups.
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme set <economy> <name> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme setall <economy> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme add <economy> <name> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme addall <economy> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme remove <economy> <name> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme removeall <economy> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme give <economy> <name> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme giveall <economy> <amount>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                // The booster usage lines take a level, and the temp variants add a duration in
                // seconds; the all variants leave out the name.
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme booster perm <economy> <name> <level>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme booster temp <economy> <name> <level> <time in seconds>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme boosterall perm <economy> <level>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme boosterall temp <economy> <level> <time in seconds>"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------"));
            }
        }else{
            // The cast cannot fail, because this else branch runs only after the instanceof check
            // has shown the sender is a Player.
            Player adminPlayer = (Player) sender;
            // A player without this node gets no reply at all, not even a denial message.
            if (adminPlayer.hasPermission("vmultieconomies.admin")) {
                if (strings.length == 0) {
                    // This is the same text as the console block, sent with player.sendMessage
                    // instead. An edit to the usage list must be made in both blocks to keep
                    // console and chat output the same.
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme reload"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme set <economy> <name> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme setall <economy> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme add <economy> <name> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme addall <economy> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme remove <economy> <name> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme removeall <economy> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme give <economy> <name> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme giveall <economy> <amount>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme booster perm <economy> <name> <level>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme booster temp <economy> <name> <level> <time in seconds>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme boosterall perm <economy> <level>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m*&r &b/vme boosterall temp <economy> <level> <time in seconds>"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&r"));
                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------"));
                }
            }
        }
    }
}
