// Stand-in for the Bukkit API's org.bukkit.entity.Player: the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
    UUID getUniqueId();

    PlayerInventory getInventory();

    ItemStack getItemInHand();

    /** Sends text as if the player typed it; text starting with '/' runs as a command. */
    void chat(String msg);

    /** This player while online, else null. */
    Player getPlayer();
}
