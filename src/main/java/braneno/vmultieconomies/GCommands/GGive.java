package braneno.vmultieconomies.GCommands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.InGameCommands.EconomiesGive;
import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

public class GGive implements Listener {

    private final MultiEconomies main;

    public GGive(MultiEconomies main){
        this.main = main;
    }

    public HexColor HexColor = new HexColor();

    /**
     * Handles give <economy> <name> <amount> and giveall <economy> <amount> for the economy named
     * by commandSection: the economy's item, as the in-game give hands it out, with no balance
     * touched. Console senders need no permission, and player senders need vmultieconomies.admin.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        boolean giveAll = strings[0].equalsIgnoreCase("giveall") && strings.length == 3;
        if ((sender instanceof Player && !sender.hasPermission("vmultieconomies.admin"))
                || !(giveAll || strings[0].equalsIgnoreCase("give") && strings.length == 4) || !commandSection.equalsIgnoreCase(strings[1])) {
            return;
        }

        String offlinePlayer = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));
        String invalidArguments = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        String invEmpty = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-inv-empty").replace("%economy_name%", commandSection));
        String economyToPlayer = HexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player").replace("%economy_name%", commandSection));
        String amount = strings[strings.length - 1];

        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (!giveAll) {
            Player player = Bukkit.getPlayer(strings[2]);
            if (player == null || !player.getName().equalsIgnoreCase(strings[2])) {
                if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                    sender.sendMessage(offlinePlayer);
                }
                return;
            }
            players = List.of(player);
        }
        if (amount.contains("-") || amount.equalsIgnoreCase("0")) {
            if (!invalidArguments.equalsIgnoreCase("ignore")) {
                sender.sendMessage(invalidArguments);
            }
            return;
        }
        if (!giveAll && players.get(0).getInventory().firstEmpty() == -1) {
            if (!invEmpty.equalsIgnoreCase("ignore")) {
                sender.sendMessage(invEmpty);
            }
            return;
        }

        int amountInt = (int) Double.parseDouble(amount);
        for (Player player : players) {
            // With giveall, a player with a full inventory is passed over.
            if (player.getInventory().firstEmpty() != -1) {
                player.getInventory().addItem(new EconomiesGive(main).buildItem(commandSection, information, "EconomyItem", amountInt, null));
                if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                    player.sendMessage(economyToPlayer.replace("%amount%", String.valueOf(amountInt)));
                }
            }
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You gave &b" + amountInt + " " + strings[1] + "&7 items to &b" + (giveAll ? "all online players" : strings[2]) + "&7."));
    }
}
