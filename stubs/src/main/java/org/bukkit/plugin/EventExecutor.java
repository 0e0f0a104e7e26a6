// Stand-in for the Bukkit server API (org.bukkit.plugin.EventExecutor), written for this project's stand-in server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface EventExecutor {

    void execute(Listener listener, Event event) throws Exception;
}
