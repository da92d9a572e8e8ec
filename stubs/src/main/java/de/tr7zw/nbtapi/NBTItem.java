// Stand-in for NBT-API's NBTItem: works on a copy of an item's tags; applyNBT writes them back.
package de.tr7zw.nbtapi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

import standin.StandInItemMeta;

public class NBTItem {
    private final Map<String, Object> tags;

    public NBTItem(ItemStack item) {
        this.tags = item.getItemMeta() instanceof StandInItemMeta meta ? meta.tags() : new LinkedHashMap<>();
    }

    public void setString(String key, String value) {
        tags.put(key, value);
    }

    public void setDouble(String key, Double value) {
        tags.put(key, value);
    }

    public Boolean hasKey(String key) {
        return tags.containsKey(key);
    }

    /** The text, or "" when the key is missing. */
    public String getString(String key) {
        Object value = tags.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A number's whole part, or 0. */
    public Integer getInteger(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    /** A number's value, or 0. */
    public Double getDouble(String key) {
        return tags.get(key) instanceof Number number ? number.doubleValue() : 0d;
    }

    public void applyNBT(ItemStack item) {
        // Throws ClassCastException for any meta other than StandInItemMeta, unlike NBT-API.
        StandInItemMeta meta = (StandInItemMeta) item.getItemMeta();
        meta.tags().clear();
        meta.tags().putAll(tags);
        item.setItemMeta(meta);
    }
}
