// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerInteractEvent: a click with the held item.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private boolean cancelled;

    public PlayerInteractEvent(Player who, Action action, ItemStack item) {
        super(who);
        this.action = action;
        this.item = item;
    }

    public Action getAction() {
        return action;
    }

    /** The clicked-with item, or null for an empty hand. */
    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
