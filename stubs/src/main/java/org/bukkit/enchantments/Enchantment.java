// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment: named enchantments, found by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only three exist; other Bukkit names give null here.
     */
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment LUCK = new Enchantment("LUCK");
    public static final Enchantment MENDING = new Enchantment("MENDING");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** The enchantment of that exact name, or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
