// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory: 36 slots, hotbar 0-8.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    /** The first empty slot, or -1. */
    int firstEmpty();

    /** Fills similar stacks up to 64, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack getItem(int index);

    void clear(int index);

    /** The held stack; an AIR stack when the hand is empty. */
    ItemStack getItemInHand();

    void setItemInHand(ItemStack stack);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
