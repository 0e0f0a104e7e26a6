// Stand-in for the Bukkit server API (org.bukkit.event.player.PlayerQuitEvent), written for this project's stand-in server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player player) { super(player); }
}
