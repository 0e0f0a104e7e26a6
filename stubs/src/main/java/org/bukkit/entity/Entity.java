// Stand-in for the Bukkit server API (org.bukkit.entity.Entity), written for this project's stand-in server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID id;
    private final EntityType type;
    protected Location location;
    private boolean removed;

    public Entity(UUID id, EntityType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public boolean isValid() { return !removed; }
    public void remove() { removed = true; }

    /** "uuid TYPE world x y z", as the console lists entities. */
    @Override
    public String toString() { return id + " " + type + " " + location; }
}
