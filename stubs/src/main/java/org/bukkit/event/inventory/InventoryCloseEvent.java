// Stand-in for the Bukkit server API (org.bukkit.event.inventory.InventoryCloseEvent), written for this project's stand-in server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends Event {

    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) { this.view = view; }

    public Entity getPlayer() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
}
