// Stand-in for the Bukkit API's org.bukkit.Material: the materials the bundled files and tests use.
package org.bukkit;

public enum Material {
    AIR,
    DIRT,
    EMERALD,
    GOLD_NUGGET,
    PAPER,
    DIAMOND_SWORD
}
