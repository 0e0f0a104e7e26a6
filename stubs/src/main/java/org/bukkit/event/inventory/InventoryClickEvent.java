// Stand-in for the Bukkit server API (org.bukkit.event.inventory.InventoryClickEvent), written for this project's stand-in server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

    private final InventoryView view;
    private final int rawSlot;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public InventoryView getView() { return view; }
    public Entity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public InventoryAction getAction() { return action; }
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }

    /** The item in the clicked slot, null when it is empty. */
    public ItemStack getCurrentItem() {
        Inventory inventory = getClickedInventory();
        return inventory == null ? null : inventory.getItem(view.convertSlot(rawSlot));
    }

    /** Never null: an AIR stack when the cursor is empty. */
    public ItemStack getCursor() { return view.getCursor(); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
