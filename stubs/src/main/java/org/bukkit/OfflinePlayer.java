// Stand-in for the Bukkit server API (org.bukkit.OfflinePlayer), written for this project's stand-in server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
