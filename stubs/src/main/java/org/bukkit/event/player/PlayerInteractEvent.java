// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerInteractEvent), written for this project's stand-in server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private final Action action;
    private final Block clicked;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        super(player);
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() { return action; }
    public Block getClickedBlock() { return clicked; }
    @Override public boolean isCancelled() { return cancelled; }
    /**
     * A plain flag here, unlike Bukkit, where cancelling denies both block use and item use.
     */
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
