// Stand-in for the ItemsAdder API (shared part of its furniture events), written for this project's stand-in server.
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class FurnitureEvent extends Event implements Cancellable {

    private final Player player;
    private final Entity entity;
    private boolean cancelled;

    protected FurnitureEvent(Player player, Entity entity) {
        this.player = player;
        this.entity = entity;
    }

    public Player getPlayer() { return player; }
    public Entity getBukkitEntity() { return entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
