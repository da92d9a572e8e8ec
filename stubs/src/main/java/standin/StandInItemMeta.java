// The stand-in server's ItemMeta: name, lore, unbreakable, enchantments, item flags, and the NBT tags
// that the NBT-API stand-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public final class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<String, Object> tags = new LinkedHashMap<>();

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored, so any level is stored; a server stores a level
        // outside the enchantment's range only when that flag is true, and otherwise returns
        // false.
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public EnumSet<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    /** The NBT tags of the stack this meta belongs to, held by this copy. */
    public Map<String, Object> tags() {
        return tags;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = getItemFlags();
            copy.tags = new LinkedHashMap<>(tags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta meta && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore) && unbreakable == meta.unbreakable
                && enchants.equals(meta.enchants) && flags.equals(meta.flags) && tags.equals(meta.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, unbreakable, enchants, flags, tags);
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + (unbreakable ? " unbreakable" : "")
                + (enchants.isEmpty() ? "" : " enchants=" + enchants) + (flags.isEmpty() ? "" : " flags=" + flags)
                + (tags.isEmpty() ? "" : " tags=" + tags);
    }
}
