/*
 * Hands out an economy's item without changing any balance. commands is the in-game path: it
 * checks permission and the word count, then hands give and giveall to giveItems. /vme give
 * reaches giveItems directly. giveItems checks the target, the amount and inventory space, then
 * builds one stack per receiver with buildItem, which the cheque code also uses for its
 * ChequeItem. Item looks come entirely from the economy's Items section.
 */
package braneno.vmultieconomies.InGameCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Handles "/<economy> give" and "/<economy> giveall": hands out the economy's item (the one that
 * withdraw makes and a right click claims back) without touching any balance.
 */
public class EconomiesGive implements Listener {

    private final MultiEconomies main;

    public EconomiesGive(MultiEconomies main) {
        this.main = main;
    }

    /**
     * The second word is read without a length check, so getCommand must hold at least two words.
     * Any second word other than "give" is treated as giveall when picking the usage message.
     */
    public void commands(String commandSection, FileConfiguration information, String getCommand, Player player) {
        String[] splitCommand = getCommand.split(" ");
        HexColor hexColor = new HexColor();
        //Permission
        String permissionAdmin = information.getString("Config.Economies." + commandSection + ".Permissions.permission-economy-give");
        String permissionNoPermission = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-no-permission").replace("%economy_name%", commandSection));
        //Messages give
        String economyUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-incorrect").replace("%economy_name%", commandSection));
        String economy = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give").replace("%economy_name%", commandSection));
        //Messages give all
        String economyAllUSE = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-all-incorrect").replace("%economy_name%", commandSection));
        String economyAll = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-give-all").replace("%economy_name%", commandSection));

        String usage = splitCommand[1].equalsIgnoreCase("give") ? economyUSE : economyAllUSE;
        // Too few words gets the usage message: "/gems give Alex" has 3 words, which is not more
        // than 3, and "/gems giveall" has 2.
        int usageLength = splitCommand[1].equalsIgnoreCase("give") ? 3 : 2;
        if (!player.hasPermission(permissionAdmin)) {
            if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                player.sendMessage(permissionNoPermission);
            }
        } else if (splitCommand.length <= usageLength) {
            if (!usage.equalsIgnoreCase("ignore")) {
                player.sendMessage(usage);
            }
        //Economy give
        } else if (splitCommand[1].equalsIgnoreCase("give") && splitCommand.length == 4) {
            // The give message, with %player% filled here, becomes toSender; giveItems fills
            // %amount% later.
            giveItems(player, commandSection, information, splitCommand[2], splitCommand[3], economy.replace("%player%", splitCommand[2]));
        //Economy give all
        } else if (splitCommand[1].equalsIgnoreCase("giveall") && splitCommand.length == 3) {
            giveItems(player, commandSection, information, null, splitCommand[2], economyAll);
        }
    }

    /**
     * Gives amount of the economy's item to the online player named name, or, with a null name, to
     * every online player whose inventory has room, and tells each. A refusal goes to sender
     * instead; otherwise toSender, with %amount% filled, goes to sender before the one player is
     * told, or after all of them are. Used by the in-game give and by /vme give.
     */
    public void giveItems(CommandSender sender, String commandSection, FileConfiguration information, String name, String amount, String toSender) {
        HexColor hexColor = new HexColor();
        String economyToPlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player").replace("%economy_name%", commandSection));
        String economyInvEmpty = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Withdraw.economy-inv-empty").replace("%economy_name%", commandSection));
        String economyInvalidArguments = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-invalid-arguments").replace("%economy_name%", commandSection));
        String offlinePlayer = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline").replace("%economy_name%", commandSection));

        // A null name means every online player.
        Player onlinePlayer = name == null ? null : Bukkit.getPlayer(name);
        // This exact-name check refuses a partial match from getPlayer, as the booster code does.
        if (name != null && (onlinePlayer == null || !onlinePlayer.getName().equalsIgnoreCase(name))) {
            if (!offlinePlayer.equalsIgnoreCase("ignore")) {
                sender.sendMessage(offlinePlayer);
            }
        } else if (amount.contains("-") || amount.equalsIgnoreCase("0") || !amount.matches("\\d*\\.?\\d+")) {
            if (!economyInvalidArguments.equalsIgnoreCase("ignore")) {
                sender.sendMessage(economyInvalidArguments);
            }
        } else if (onlinePlayer != null && onlinePlayer.getInventory().firstEmpty() == -1) {
            if (!economyInvEmpty.equalsIgnoreCase("ignore")) {
                sender.sendMessage(economyInvEmpty);
            }
        } else {
            // The amount is cut to a whole count, so "2.9" gives 2 items.
            int amountInt = (int) Double.parseDouble(amount);
            // The sender's message reports that whole count.
            String given = toSender.replace("%amount%", String.valueOf(amountInt));
            if (onlinePlayer != null && !given.equalsIgnoreCase("ignore")) {
                sender.sendMessage(given);
            }
            for (Player playerGive : onlinePlayer == null ? Bukkit.getOnlinePlayers() : List.of(onlinePlayer)) {
                // With every online player, one with a full inventory is passed over.
                if (playerGive.getInventory().firstEmpty() != -1) {
                    // A fresh stack is built for each receiver. With a null amount, %amount% in
                    // the item's name and lore is left as it is.
                    playerGive.getInventory().addItem(buildItem(commandSection, information, "EconomyItem", amountInt, null));
                    if (!economyToPlayer.equalsIgnoreCase("ignore")) {
                        playerGive.sendMessage(economyToPlayer.replace("%amount%", String.valueOf(amountInt)));
                    }
                }
            }
            // For giveall the sender is told after the loop, even if every player was skipped.
            if (onlinePlayer == null && !given.equalsIgnoreCase("ignore")) {
                sender.sendMessage(given);
            }
        }
    }

    /**
     * Builds itemAmount of the economy's Items.<item> (EconomyItem or ChequeItem) as
     * EconomiesWithdraw builds the economy item; with an amount, %amount% in its name and lore is
     * filled with it.
     */
    public ItemStack buildItem(String commandSection, FileConfiguration information, String item, int itemAmount, String amount) {
        // For example, "Config.Economies.Gems.Items.EconomyItem." is followed by each key name.
        String path = "Config.Economies." + commandSection + ".Items." + item + ".";
        // The material text must name a Material constant exactly, or valueOf throws.
        Material material = Material.valueOf(information.getString(path + "material"));
        // The data key must hold a number that fits in a short; it becomes the stack's data value.
        ItemStack stack = new ItemStack(material, itemAmount, Short.parseShort(information.getString(path + "data")));
        ItemMeta meta = stack.getItemMeta();
        // Only the text "false" sets a name; any other value keeps the material's default. This
        // key, like the other flag keys, must be present.
        if (information.getString(path + "ignore-name").equalsIgnoreCase("false")) {
            meta.setDisplayName(fill(information.getString(path + "name"), amount));
        }
        if (information.getString(path + "ignore-lore").equalsIgnoreCase("false")) {
            List<String> lore = new ArrayList<>();
            for (String line : information.getStringList(path + "lore")) {
                lore.add(fill(line, amount));
            }
            meta.setLore(lore);
        }
        // Only "true" makes the item unbreakable.
        meta.setUnbreakable(information.getString(path + "unbreakable").equalsIgnoreCase("true"));
        if (information.getString(path + "enchantments").equalsIgnoreCase("true")) {
            for (String enchant : information.getStringList(path + "list-enchantments")) {
                // Each entry is "NAME;LEVEL". An unknown name fails requireNonNull. The final true
                // lets the level go beyond the enchantment's normal maximum.
                String[] enchantedResult = enchant.split(";");
                meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantedResult[0])), Integer.parseInt(enchantedResult[1]), true);
            }
        }
        if (information.getString(path + "item-flags").equalsIgnoreCase("true")) {
            for (String action : information.getStringList(path + "list-item-flags")) {
                // Each entry is "FLAG;true". The flag name is upper-cased to match an ItemFlag
                // constant, and it is added only when the part after ";" is "true".
                String[] result = action.split(";", 2);
                if (result[1].equalsIgnoreCase("true")) {
                    meta.addItemFlags(ItemFlag.valueOf(result[0].toUpperCase()));
                }
            }
        }
        // getItemMeta hands back a copy, so the changes reach the stack only through setItemMeta.
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Only '&' codes are translated here; the &#RRGGBB hex form that HexColor handles is not.
     */
    private String fill(String text, String amount) {
        return ChatColor.translateAlternateColorCodes('&', amount == null ? text : text.replace("%amount%", amount));
    }
}
