// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every @EventHandler method of the listener gets the events of its parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls the handlers in the order their listeners were registered, cancelled or not. */
    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
