// Stand-in for the Bukkit server API (org.bukkit.event.inventory.InventoryAction), written for this project's stand-in server.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR
}
