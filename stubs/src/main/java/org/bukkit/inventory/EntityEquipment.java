// Stand-in for the Bukkit server API (org.bukkit.inventory.EntityEquipment), written for this project's stand-in server.
package org.bukkit.inventory;

public class EntityEquipment {

    private ItemStack helmet;

    public ItemStack getHelmet() { return helmet == null ? null : helmet.clone(); }
    public void setHelmet(ItemStack item) { helmet = item == null ? null : item.clone(); }
}
