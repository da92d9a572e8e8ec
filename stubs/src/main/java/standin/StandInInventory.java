// The stand-in server's PlayerInventory: 36 slots, hotbar 0-8 and a held slot. An empty slot, or a
// held stack whose amount fell to 0, reads as an AIR stack.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInInventory implements PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    @Override
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (isEmpty(slots[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            // A null item throws NullPointerException here; Bukkit throws
            // IllegalArgumentException.
            int remaining = item.getAmount();
            for (int i = 0; i < slots.length && remaining > 0; i++) {
                if (!isEmpty(slots[i]) && slots[i].isSimilar(item) && slots[i].getAmount() < item.getMaxStackSize()) {
                    int moved = Math.min(remaining, item.getMaxStackSize() - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int i = firstEmpty(); i >= 0 && remaining > 0; i = firstEmpty()) {
                slots[i] = item.clone();
                slots[i].setAmount(Math.min(remaining, item.getMaxStackSize()));
                remaining -= slots[i].getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack getItem(int index) {
        return isEmpty(slots[index]) ? null : slots[index];
    }

    @Override
    public void clear(int index) {
        slots[index] = null;
    }

    @Override
    public ItemStack getItemInHand() {
        if (isEmpty(slots[heldSlot])) {
            slots[heldSlot] = null;
            return new ItemStack(Material.AIR, 0);
        }
        return slots[heldSlot];
    }

    @Override
    public void setItemInHand(ItemStack stack) {
        slots[heldSlot] = isEmpty(stack) ? null : stack;
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        this.heldSlot = slot;
    }

    private static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR;
    }
}
