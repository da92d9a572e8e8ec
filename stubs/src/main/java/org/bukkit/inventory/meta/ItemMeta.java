// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta: name, lore, unbreakable,
// enchantments and item flags of a stack.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    /** The display name, or null when none is set. */
    String getDisplayName();

    void setDisplayName(String name);

    /** A copy of the lore, or null when none is set. */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    boolean hasEnchant(Enchantment ench);

    /** The level, or 0 when the enchantment is absent. */
    int getEnchantLevel(Enchantment ench);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... itemFlags);

    Set<ItemFlag> getItemFlags();

    boolean hasItemFlag(ItemFlag flag);

    ItemMeta clone();
}
