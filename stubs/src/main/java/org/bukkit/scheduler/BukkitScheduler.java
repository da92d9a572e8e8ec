// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler: tasks counted in ticks (20 a second).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    void runTaskLater(Plugin plugin, Runnable task, long delay);

    /** The stand-in runs it on the server's thread too, after the tasks scheduled before it. */
    void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
}
