// Stand-in for the ItemsAdder API (dev.lone.itemsadder.api.Events.FurnitureInteractEvent), written for this project's stand-in server.
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class FurnitureInteractEvent extends FurnitureEvent {

    public FurnitureInteractEvent(Player player, Entity entity) { super(player, entity); }

    public static HandlerList getHandlerList() { return HandlerList.of(FurnitureInteractEvent.class); }
}
