// Stand-in for the Bukkit API's org.bukkit.Bukkit: static access to the running (stand-in) server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Set by the server that is starting; a new stand-in server replaces the old one. */
    public static void setServer(Server newServer) {
        // Bukkit throws on a second call; this stub replaces it.
        server = newServer;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
