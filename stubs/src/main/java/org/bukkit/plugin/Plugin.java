// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    PluginDescriptionFile getDescription();

    File getDataFolder();

    Server getServer();

    String getName();

    void onEnable();

    void onDisable();
}
