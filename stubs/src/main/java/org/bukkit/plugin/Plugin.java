// Stand-in for the Bukkit server API (org.bukkit.plugin.Plugin), written for this project's stand-in server.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {

    String getName();

    boolean isEnabled();

    PluginDescriptionFile getDescription();

    Logger getLogger();
}
