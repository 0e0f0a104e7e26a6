// Stand-in for the ItemsAdder API (dev.lone.itemsadder.api.Events.FurnitureBreakEvent), written for this project's stand-in server.
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class FurnitureBreakEvent extends FurnitureEvent {

    public FurnitureBreakEvent(Player player, Entity entity) { super(player, entity); }

    public static HandlerList getHandlerList() { return HandlerList.of(FurnitureBreakEvent.class); }
}
