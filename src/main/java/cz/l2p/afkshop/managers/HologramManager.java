/*
 * Creates, refreshes and deletes shop holograms through the DecentHolograms API, which it reaches
 * by reflection. The constructor decides once whether the API can be used. When it cannot, every
 * method returns at once and createHologram returns null. The text comes from the hologram.lines
 * config list, with shop placeholders filled in by buildLines, which creation and update share.
 * Callers keep the returned id and pass it back for updates and removal.
 */
package cz.l2p.afkshop.managers;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class HologramManager {

    private final L2PAFKShop plugin;
    /**
     * Becomes false when either the plugin or its API classes are missing, and nothing sets it
     * back to true.
     */
    private boolean decentAvailable = false;
    private Class<?> dhapiClass;
    private Class<?> hologramClass;

    public HologramManager(L2PAFKShop plugin) {
        this.plugin = plugin;
        this.decentAvailable = plugin.getServer().getPluginManager().getPlugin("DecentHolograms") != null;
        if (!decentAvailable) {
            plugin.getLogger().warning("DecentHolograms not found - holograms disabled.");
            return;
        }
        try {
            dhapiClass = Class.forName("eu.decentsoftware.holograms.api.DHAPI");
            hologramClass = Class.forName("eu.decentsoftware.holograms.api.holograms.Hologram");
        } catch (ClassNotFoundException e) {
            decentAvailable = false;
            plugin.getLogger().warning("DecentHolograms API not found - holograms disabled.");
        }
    }

    public String createHologram(ActiveShop shop) {
        if (!decentAvailable || !plugin.getConfig().getBoolean("hologram.enabled", true))
            return null;
        try {
            // Adding the current time in milliseconds keeps ids for the same owner apart, unless
            // two are made in the same millisecond.
            String id = "playershop_" + shop.getOwnerName() + "_" + System.currentTimeMillis();
            double height = plugin.getConfig().getDouble("hologram.height", 6.5);
            // clone leaves the shop's stored location unchanged. The hologram sits 6.5 blocks
            // above it by default.
            Location loc = shop.getLocation().clone().add(0, height, 0);
            List<String> configLines = plugin.getConfig().getStringList("hologram.lines");
            List<String> lines = buildLines(configLines, shop);
            // This is a static call, hence the null target. The arguments follow the signature
            // looked up in the same statement.
            dhapiClass.getMethod("createHologram", String.class, Location.class, boolean.class,
                            List.class)
                    .invoke(null, id, loc, false, lines);
            // The id is returned only after the call succeeds. Any exception is logged and yields
            // null.
            return id;
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to create hologram: " + e.getMessage());
            return null;
        }
    }

    public void updateHologram(ActiveShop shop) {
        if (!decentAvailable || shop.getHologramId() == null)
            return;
        try {
            Object hologram = dhapiClass.getMethod("getHologram", String.class)
                    .invoke(null, shop.getHologramId());
            if (hologram == null)
                return;
            List<String> configLines = plugin.getConfig().getStringList("hologram.lines");
            List<String> lines = buildLines(configLines, shop);
            // Lines are written one index at a time from 0. Hologram lines at indices beyond the
            // config list's size are left as they are.
            for (int i = 0; i < lines.size(); i++) {
                // The method is looked up again on every pass of the loop.
                dhapiClass.getMethod("setHologramLine", hologramClass, int.class, String.class)
                        .invoke(null, hologram, i, lines.get(i));
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to update hologram: " + e.getMessage());
        }
    }

    public void removeHologram(String hologramId) {
        if (!decentAvailable || hologramId == null)
            return;
        try {
            dhapiClass.getMethod("removeHologram", String.class).invoke(null, hologramId);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to remove hologram: " + e.getMessage());
        }
    }

    /**
     * Placeholders are replaced as literal text and the line is then colorized. For example,
     * "{slots-used}/{slots-total}" for a shop using 3 of 9 slots becomes "3/9". An empty config
     * list gives no lines.
     */
    private List<String> buildLines(List<String> configLines, ActiveShop shop) {
        List<String> result = new ArrayList<>();
        for (String line : configLines) {
            line = line.replace("{player}", shop.getOwnerName())
                    .replace("{slots-used}", String.valueOf(shop.getUsedSlots()))
                    .replace("{slots-total}", String.valueOf(shop.getTotalSlots()));
            result.add(L2PAFKShop.colorize(line));
        }
        return result;
    }
}
