package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Keeps a shop owner in place while the shop is open. Turning the head stays allowed.
 */
public class PlayerFreezeListener implements Listener {

    private final L2PAFKShop plugin;

    public PlayerFreezeListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!plugin.getShopManager().hasShop(event.getPlayer())) return;
        Location from = event.getFrom();
        Location to = event.getTo();
        if (from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ()) {
            event.setCancelled(true);
        }
    }
}
