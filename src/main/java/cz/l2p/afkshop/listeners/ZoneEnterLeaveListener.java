/*
 * Records per player UUID whether the player was in the shop zone at their last block move, and
 * sends the enter or leave message when that state flips. Enter and leave messages share one
 * per-player cooldown. All tracking is cleared when the zone name changes or, for one player, when
 * that player quits.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Sends enter/leave messages when a player crosses the shop zone boundary,
 * with a per-player cooldown.
 */
public class ZoneEnterLeaveListener implements Listener {

    private static final long ZONE_MESSAGE_COOLDOWN_MS = 2000L;
    private final L2PAFKShop plugin;
    /**
     * A missing entry counts as outside, so a player's first tracked move inside the zone counts
     * as entering.
     */
    private final Map<UUID, Boolean> wasInZone = new HashMap<>();
    private final Map<UUID, Long> lastZoneMessageAt = new HashMap<>();
    private String lastActiveZoneName = "";

    public ZoneEnterLeaveListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Moves that stay within one block, such as turning the head, return before any zone
        // lookup.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX()
                && event.getFrom().getBlockY() == event.getTo().getBlockY()
                && event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;

        String zoneName = plugin.getZoneManager().getZoneName();
        // With no zone name, state is neither updated nor cleared.
        if (zoneName == null || zoneName.isEmpty()) return;
        // A changed zone name drops all stored state, so the next move is judged fresh against the
        // new zone.
        if (!zoneName.equals(lastActiveZoneName)) {
            lastActiveZoneName = zoneName;
            wasInZone.clear();
            lastZoneMessageAt.clear();
        }

        Player player = event.getPlayer();
        boolean nowInZone = plugin.getZoneManager().isPlayerInZoneNoBypass(player);
        // put stores the new state and returns the old one. The state is stored even when the
        // message is later suppressed.
        Boolean prev = wasInZone.put(player.getUniqueId(), nowInZone);
        if (prev == null) prev = false;

        if (!prev && nowInZone) {
            if (allowZoneMessage(player)) {
                player.sendMessage(plugin.msg(player, "zone-enter"));
                plugin.getLogger().info("[Zone] " + player.getName() + " entered shop zone.");
            }
        } else if (prev && !nowInZone) {
            if (allowZoneMessage(player)) {
                player.sendMessage(plugin.msg(player, "zone-leave"));
                plugin.getLogger().info("[Zone] " + player.getName() + " left shop zone.");
            }
        }
    }

    /**
     * Enter and leave share this cooldown. Entering at t=0 sends, leaving at t=1500 ms is
     * suppressed but still recorded as outside, and re-entering at t=2500 sends.
     */
    private boolean allowZoneMessage(Player player) {
        long now = System.currentTimeMillis();
        Long last = lastZoneMessageAt.get(player.getUniqueId());
        if (last != null && now - last < ZONE_MESSAGE_COOLDOWN_MS) return false;
        // The timestamp moves only when a message is allowed, so suppressed attempts do not
        // lengthen the cooldown.
        lastZoneMessageAt.put(player.getUniqueId(), now);
        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // A player who rejoins starts untracked, so the first move inside the zone sends the enter
        // message.
        wasInZone.remove(uuid);
        lastZoneMessageAt.remove(uuid);
    }
}
