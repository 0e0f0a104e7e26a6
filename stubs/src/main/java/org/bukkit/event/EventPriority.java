// Stand-in for the Bukkit server API (org.bukkit.event.EventPriority), written for this project's stand-in server.
package org.bukkit.event;

/** In the order handlers run. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
