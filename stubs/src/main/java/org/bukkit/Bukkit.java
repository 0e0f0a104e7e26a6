// Stand-in for the Bukkit server API (org.bukkit.Bukkit), written for this project's stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Logger getLogger() { return server.getLogger(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ItemFactory getItemFactory() { return server.getItemFactory(); }

    public static Inventory createInventory(Object holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 between 9 and 54, not " + size);
        }
        // The holder argument is dropped in this stub and never reaches the inventory, whereas
        // Bukkit keeps it as the holder of the new inventory.
        return new Inventory(size, title);
    }
}
