// Stand-in for the Bukkit server API (org.bukkit.inventory.InventoryView), written for this project's stand-in server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Raw slots count the top inventory first, then the player's 36 slots. */
public class InventoryView {

    private final Player player;
    private final Inventory top;
    private ItemStack cursor;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer() { return player; }
    public String getTitle() { return top.title; }
    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }

    /** Never null: an AIR stack when empty. */
    public ItemStack getCursor() { return cursor != null ? cursor : new ItemStack(Material.AIR); }

    public void setCursor(ItemStack item) {
        cursor = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    /** The inventory a raw slot belongs to, null outside the view. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top;
        return rawSlot < top.getSize() + getBottomInventory().getSize() ? getBottomInventory() : null;
    }

    public int convertSlot(int rawSlot) {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }
}
