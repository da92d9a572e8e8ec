// Stand-in for the Bukkit API's org.bukkit.Server: the members the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /** The exact name ignoring case, else an online player whose name starts with it. */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
