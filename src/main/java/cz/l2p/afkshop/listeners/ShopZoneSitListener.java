/*
 * Cancels any mount where the entity being ridden is a player standing inside the shop zone, and
 * tells the rider when the rider is a player. Zone membership is checked without bypass, and the
 * whole check can be switched off in config.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityMountEvent;

/**
 * Blocks entities from mounting a player who is inside the shop zone.
 * Controlled by {@code block-sit-in-zone} in the config (default: true).
 */
public class ShopZoneSitListener implements Listener {

    private final L2PAFKShop plugin;

    public ShopZoneSitListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onMount(EntityMountEvent event) {
        // The setting is read on every event, so a changed config value applies without
        // registering the listener again.
        if (!plugin.getConfig().getBoolean("block-sit-in-zone", true))
            return;

        Entity mount = event.getMount();
        // Only mounts that are players are checked. For example, a player in the zone who sits on
        // a horse is not blocked, because the mount is the horse.
        if (!(mount instanceof Player mountedPlayer))
            return;

        if (!plugin.getZoneManager().isPlayerInZoneNoBypass(mountedPlayer))
            return;

        event.setCancelled(true);
        Entity rider = event.getEntity();
        if (rider instanceof Player riderPlayer) {
            String msg = plugin.msg(riderPlayer, "sit-blocked-in-zone");
            // Nothing is sent when the message is null, blank or contains "Missing message".
            if (msg != null && !msg.isBlank() && !msg.contains("Missing message")) {
                riderPlayer.sendMessage(msg);
            }
        }
    }
}
