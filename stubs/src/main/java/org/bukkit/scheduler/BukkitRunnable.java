// Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitRunnable), written for this project's stand-in server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTask(Plugin plugin) { Bukkit.getScheduler().runTask(plugin, this); }
}
