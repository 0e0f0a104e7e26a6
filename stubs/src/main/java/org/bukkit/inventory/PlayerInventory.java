// Stand-in for the Bukkit server API (org.bukkit.inventory.PlayerInventory), written for this project's stand-in server.
package org.bukkit.inventory;

/** The 36 storage slots of a player. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(36, "Inventory"); }
}
