// Stand-in for PlaceholderAPI's PlaceholderExpansion: answers %<identifier>_<params>% placeholders.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

import me.clip.placeholderapi.PlaceholderAPI;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** The text for the params after the identifier, or null for an unknown placeholder. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        return canRegister() && PlaceholderAPI.registerExpansion(this);
    }
}
