// Stand-in for the Bukkit server API (org.bukkit.event.Listener), written for this project's stand-in server.
package org.bukkit.event;

public interface Listener {
}
