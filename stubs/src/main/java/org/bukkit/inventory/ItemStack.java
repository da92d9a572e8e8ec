// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: type, amount, durability and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    /** AIR once the amount falls to 0, as a server's stack in a slot is then empty. */
    public Material getType() {
        return amount <= 0 ? Material.AIR : type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        // Always 64 here; Bukkit gives the material's own limit, such as 1 for tools.
        return 64;
    }

    /** A copy of the meta; null for AIR, as on a server. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** The same type, durability and meta, whatever the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && durability == stack.durability
                && Objects.equals(getItemMeta(), stack.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (durability != 0 ? " data " + durability : "") + (meta != null ? " " + meta : "");
    }
}
