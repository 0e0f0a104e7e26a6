// Stand-in for the Bukkit server API (org.bukkit.inventory.ItemFactory), written for this project's stand-in server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {

    /** Empty meta; null for AIR. */
    public ItemMeta getItemMeta(Material material) { return material.isAir() ? null : new ItemMeta(); }
}
