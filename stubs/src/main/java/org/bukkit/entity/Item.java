// Stand-in for the Bukkit server API (org.bukkit.entity.Item), written for this project's stand-in server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public class Item extends Entity {

    private final ItemStack stack;

    public Item(UUID id, Location location, ItemStack stack) {
        super(id, EntityType.ITEM, location);
        this.stack = stack.clone();
    }

    @Override
    public String toString() { return super.toString() + " " + stack; }
}
