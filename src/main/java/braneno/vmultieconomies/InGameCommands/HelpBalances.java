/*
 * Answers the read-only commands of an economy: the bare command shows the sender's own balance,
 * "help" lists configured help lines, and "balance <name>" shows another registered player's
 * balance. Messages and permissions come from the economy's section of the given configuration,
 * while balances and stored names are read from the plugin's player data under Players.<uuid>.
 * Balances are formatted US-style with grouping and at most two decimals, and a configured message
 * equal to "ignore" is not sent. Nothing here changes or saves player data.
 */
package braneno.vmultieconomies.InGameCommands;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Listener type whose behaviour lives in commands(), which is called with the raw command text.
 */
public class HelpBalances implements Listener {

    /**
     * Plugin instance, giving access to player data and to the list of economy names.
     */
    private final MultiEconomies main;

    public HelpBalances(MultiEconomies main) {
        this.main = main;
    }

    /**
     * getCommand is the full text with its slash, such as "/gems", "/gems help" or "/gems balance
     * <name>", and commandSection is the economy name. The branches are tried in that order, and
     * any other shape sends nothing.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        FileConfiguration data = main.getPlayerdata();
        String[] splitCommand = getCommand.split(" ");
        //Get the color codes hex:
        HexColor hexColor = new HexColor();
        String playerUniqueID = String.valueOf(player.getUniqueId());
        String permissionAdmin =
                hexColor.hex(
                        information.getString(
                                        "Config.Economies." + commandSection + ".Permissions.permission-economy-help-admin")
                                .replace("%economy_name%", commandSection));
        String permissionPlayerHelp =
                hexColor.hex(
                        information.getString(
                                        "Config.Economies." + commandSection + ".Permissions.permission-economy-help")
                                .replace("%economy_name%", commandSection));
        //Get messages and permissions:
        String permissionNoPermission =
                hexColor.hex(
                        information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));

        // This single permission guards both viewing one's own balance and looking up other
        // players.
        String permissionBalance =
                information.getString(
                                "Config.Economies." + commandSection + ".Permissions.permission-economy-balance")
                        .replace("%economy_name%", commandSection);
        String balanceUSE =
                hexColor.hex(
                        information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance-other-incorrect")
                                .replace("%economy_name%", commandSection));
        String balance =
                hexColor.hex(
                        information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance-other")
                                .replace("%economy_name%", commandSection));
        String playerNoRegisted =
                hexColor.hex(
                        information.getString(
                                        "Config.Economies." + commandSection + ".Messages.Others.economy-player-not-registed")
                                .replace("%economy_name%", commandSection));

        // Admin help and player help are lists of raw lines, each coloured and sent as a separate
        // message.
        List<String> helpAdmin =
                information.getStringList("Config.Economies." + commandSection + ".Messages.Others.economy-help-admin");
        List<String> helpPlayer =
                information.getStringList("Config.Economies." + commandSection + ".Messages.Others.economy-help-player");
        // Buffer of coloured help lines, filled and read within one help branch.
        List<String> getSpecificLine = new ArrayList<>();

        // A single word requests the sender's own balance.
        if (splitCommand[0].equalsIgnoreCase("/" + commandSection) && splitCommand.length == 1) {
            if (player.hasPermission(permissionBalance)) {
                // The player's entry is found by scanning every UUID key, so a sender with no
                // entry gets no reply at all.
                for (String getUUID : data.getConfigurationSection("Players").getKeys(false)) {
                    if (getUUID.equals(playerUniqueID)) {

                        Locale locale = new Locale("en", "US");
                        NumberFormat numberFormat = NumberFormat.getInstance(locale);
                        // With en_US, grouping and at most two fraction digits, 1234567.891 is
                        // shown as "1,234,567.89" and 5.0 as "5".
                        numberFormat.setMaximumFractionDigits(2);
                        numberFormat.setGroupingUsed(true);

                        double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + getUUID + "." + commandSection)));

                        String playerBalance = numberFormat.format(amount).replace("$", "");

                        // The own-balance template is read here rather than with the other
                        // messages because it needs the formatted balance substituted in.
                        String message = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-balance")
                            .replace("%balance%", playerBalance)
                            .replace("%economy_name%", commandSection));
                        if (!message.equalsIgnoreCase("ignore"))
                            //Strip any pound signs from the message
                            player.sendMessage(message.replace("£", ""));
                    }
                }
            }
            else {
                if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                    player.sendMessage(permissionNoPermission);
            }

        }
        else if (getCommand.equalsIgnoreCase("/" + commandSection + " help") && splitCommand.length == 2) {
            // Admins are checked first and, before the admin lines, also receive the string form
            // of the plugin's economy names.
            if (player.hasPermission(permissionAdmin)) {
                player.sendMessage(main.getNames().toString());
                // Each line is coloured into the buffer, then given the economy name and coloured
                // again when it is sent.
                for (int o = 0; o < helpAdmin.size(); o++) {
                    String helpLine = hexColor.hex(helpAdmin.get(o));
                    getSpecificLine.add(helpLine);
                }
                for (int i = 0; i < helpAdmin.size(); i++) {
                    player.sendMessage(
                            hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                }
            }
            else if (player.hasPermission(permissionPlayerHelp)) {
                if (player.hasPermission(permissionAdmin)) {
                    for (int o = 0; o < helpAdmin.size(); o++) {
                        String helpLine = hexColor.hex(helpAdmin.get(o));
                        getSpecificLine.add(helpLine);
                    }
                    for (int i = 0; i < helpAdmin.size(); i++) {
                        player.sendMessage(
                                hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                    }
                }
                else {
                    for (int o = 0; o < helpPlayer.size(); o++) {
                        String helpLine = hexColor.hex(helpPlayer.get(o));
                        getSpecificLine.add(helpLine);
                    }
                    for (int i = 0; i < helpPlayer.size(); i++) {
                        player.sendMessage(
                                hexColor.hex(getSpecificLine.get(i).replace("%economy_name%", commandSection)));
                    }
                }
            } else {
                // Sent when the player has neither help permission.
                if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                    player.sendMessage(hexColor.hex(permissionNoPermission));
            }
        }
        else if (splitCommand[0].equalsIgnoreCase("/" + commandSection)
                && splitCommand[1].equalsIgnoreCase("balance")) {
            // Without a name, permitted players get the usage hint for the lookup.
            if (splitCommand.length == 2) {
                if (player.hasPermission(permissionBalance)) {
                    if (!balanceUSE.equalsIgnoreCase("ignore"))
                        player.sendMessage(balanceUSE.replace("%economy_name%", commandSection));
                }
                else {
                    if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                        player.sendMessage(permissionNoPermission);
                }
            }
            else {
                if (splitCommand.length == 3) {
                    if (player.hasPermission(permissionBalance)) {
                        // The keys are copied into a list so the loop can tell when it reaches the
                        // last entry.
                        List<String> UUIDS =
                                new ArrayList<>(data.getConfigurationSection("Players").getKeys(false));
                        for (int c = 0; c < UUIDS.size(); c++) {
                            int pos = c + 1;
                            String name = data.getString("Players." + UUIDS.get(c) + ".name");
                            // Each player's stored name is compared with the argument, ignoring
                            // case; the first match is shown.
                            if (splitCommand[2].equalsIgnoreCase(name)) {

                                Locale locale = new Locale("en", "US");
                                NumberFormat numberFormat = NumberFormat.getInstance(locale);
                                numberFormat.setMaximumFractionDigits(2);
                                numberFormat.setGroupingUsed(true);

                                double amount = Double.parseDouble(Objects.requireNonNull(data.getString("Players." + UUIDS.get(c) + "." + commandSection)));

                                String playerBalance = numberFormat.format(amount).replace("$", "");
                                if (!balance.equalsIgnoreCase("ignore"))
                                    player.sendMessage(
                                            balance.replace("%balance%", playerBalance)
                                                    .replace("%player%", splitCommand[2]).replace("£", ""));
                                // Stopping here keeps later keys from reaching the last-entry
                                // check and sending a not-registered message after a match.
                                break;
                            }
                            else {
                                // The not-registered message is sent only once the last key has
                                // been checked without a match: with three keys it fires at c = 2,
                                // pos = 3. With no keys at all, nothing is sent.
                                if (pos == UUIDS.size()) {
                                    if (!playerNoRegisted.equalsIgnoreCase("ignore"))
                                        player.sendMessage(playerNoRegisted.replace("%player%", splitCommand[2]));
                                }
                            }
                        }
                    } else {
                        // Three-word lookup sent by a player without the balance permission.
                        if (!permissionNoPermission.equalsIgnoreCase("ignore"))
                            player.sendMessage(permissionNoPermission);
                    }
                }
            }
        }
    }
}
