// Stand-in for the Bukkit server API (org.bukkit.Server), written for this project's stand-in server.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Holds the state of one running server; the console program drives it. */
public class Server {

    private static final SimpleFormatter FORMAT = new SimpleFormatter();

    private final PrintStream out;
    private final Logger logger;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ItemFactory itemFactory = new ItemFactory();

    public Server(PrintStream out) {
        this.out = out;
        this.logger = createLogger(null);
        HandlerList.reset();
        createWorld("world");
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ItemFactory getItemFactory() { return itemFactory; }
    public Logger getLogger() { return logger; }

    public World getWorld(String name) { return worlds.get(name); }
    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    /**
     * This stub returns a snapshot copy that later joins and quits don't change, whereas Bukkit
     * returns a read-only live view of the online players.
     */
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    public Player getPlayer(UUID id) { return online.get(id); }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = online.get(id);
        if (player != null) return player;
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return null; }
            @Override public boolean isOnline() { return false; }
        };
    }

    public Entity getEntity(UUID id) {
        if (online.containsKey(id)) return online.get(id);
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(id)) return entity;
            }
        }
        return null;
    }

    public void addPlayer(Player player) { online.put(player.getUniqueId(), player); }
    public void removePlayer(Player player) { online.remove(player.getUniqueId()); }

    /** A logger whose records are printed as "[LEVEL] [prefix] message" to the server's output. */
    public Logger createLogger(String prefix) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                StringBuilder s = new StringBuilder("[" + record.getLevel().getName() + "] ");
                if (prefix != null) s.append('[').append(prefix).append("] ");
                s.append(FORMAT.formatMessage(record));
                Throwable t = record.getThrown();
                // This stub prints at most four exceptions of a cause chain and the top five
                // frames of each, so a 20-frame trace shows 5 lines, whereas a real server logs
                // full stack traces.
                for (int depth = 0; t != null && depth < 4; t = t.getCause(), depth++) {
                    s.append('\n').append(depth == 0 ? "" : "Caused by: ").append(t);
                    StackTraceElement[] trace = t.getStackTrace();
                    for (int i = 0; i < Math.min(5, trace.length); i++) s.append("\n\tat ").append(trace[i]);
                }
                println(s.toString());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return log;
    }

    public void println(String line) {
        synchronized (out) {
            out.println(line);
            out.flush();
        }
    }
}
