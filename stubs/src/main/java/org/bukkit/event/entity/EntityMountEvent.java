// Stand-in for the Bukkit server API (org.bukkit.event.entity.EntityMountEvent), written for this project's stand-in server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Extends Event directly, unlike Bukkit, where this class extends EntityEvent.
 */
public class EntityMountEvent extends Event implements Cancellable {

    private final Entity rider;
    private final Entity mount;
    private boolean cancelled;

    public EntityMountEvent(Entity rider, Entity mount) {
        this.rider = rider;
        this.mount = mount;
    }

    public Entity getEntity() { return rider; }
    public Entity getMount() { return mount; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
