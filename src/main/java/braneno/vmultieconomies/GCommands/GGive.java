package braneno.vmultieconomies.GCommands;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.InGameCommands.EconomiesGive;
import braneno.vmultieconomies.MultiEconomies;

public class GGive implements Listener {

    private final MultiEconomies main;

    public GGive(MultiEconomies main){
        this.main = main;
    }

    /**
     * Handles give <economy> <name> <amount> and giveall <economy> <amount> for the economy named
     * by commandSection: the economy's item, handed out and refused as the in-game give does, with
     * no balance touched. Console senders need no permission, and player senders need
     * vmultieconomies.admin.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        // "giveall Gems 2" has length 3 and "give Gems Alex 3" has length 4; any other length
        // matches neither.
        boolean giveAll = strings[0].equalsIgnoreCase("giveall") && strings.length == 3;
        if ((sender instanceof Player && !sender.hasPermission("vmultieconomies.admin"))
                || !(giveAll || strings[0].equalsIgnoreCase("give") && strings.length == 4) || !commandSection.equalsIgnoreCase(strings[1])) {
            return;
        }
        // A null name makes giveItems serve every online player. The amount is always the last
        // argument, and giveItems fills %amount% with the truncated whole amount.
        new EconomiesGive(main).giveItems(sender, commandSection, information, giveAll ? null : strings[2], strings[strings.length - 1],
                ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You gave &b%amount% " + strings[1] + "&7 items to &b" + (giveAll ? "all online players" : strings[2]) + "&7."));
    }
}
