// Stand-in for the Bukkit server API (org.bukkit.event.Cancellable), written for this project's stand-in server.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
