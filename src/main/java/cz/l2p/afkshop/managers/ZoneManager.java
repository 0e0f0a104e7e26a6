/*
 * Keeps named cuboid shop zones in zones.yml under "zones", and holds them in memory under
 * lowercased names; the active zone's name is read from the plugin config key "shop-zone". A zone
 * is created from two corners that must first be set through setPos1 and setPos2; createZone then
 * writes the whole map back to disk. The same file holds a single "shop-spot" location, which is
 * reread from disk on each getShopSpot call rather than cached. Both writers load the existing
 * file before saving, so saving zones keeps the shop spot and the reverse.
 */
package cz.l2p.afkshop.managers;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ShopZone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ZoneManager {

    private final L2PAFKShop plugin;
    private final File zonesFile;
    /**
     * Keys are always lowercased, and every lookup lowercases its argument first.
     */
    private final Map<String, ShopZone> zones = new HashMap<>();

    /**
     * The selected corners are only kept in memory and stay until they are overwritten.
     */
    private Location pos1;
    private Location pos2;

    public ZoneManager(L2PAFKShop plugin) {
        this.plugin = plugin;
        this.zonesFile = new File(plugin.getDataFolder(), "zones.yml");
        // Zones are loaded as soon as the manager is built.
        loadZones();
    }

    /**
     * Vrátí název aktivní zóny pro otevírání shopů.
     * Čte přímo z configu - vždy aktuální hodnota.
     */
    public String getZoneName() {
        // Returns the empty string when the key is unset; callers treat that as no active zone.
        return plugin.getConfig().getString("shop-zone", "");
    }

    /**
     * Nastaví název aktivní zóny - zapíše do configu a uloží.
     */
    public void setZoneName(String name) {
        plugin.getConfig().set("shop-zone", name);
        plugin.saveConfig();
    }

    /**
     * Kontroluje zda je hráč v oblasti, kde může pracovat s shopem.
     * Hráči s permission "playershop.bypass" ignorují kontrolu zóny.
     */
    public boolean isPlayerInZone(Player player) {
        if (player.hasPermission("playershop.bypass")) return true;
        return isPlayerInZoneNoBypass(player);
    }

    /**
     * Kontroluje zonu BEZ kontroly bypass permission.
     */
    public boolean isPlayerInZoneNoBypass(Player player) {
        String zoneName = getZoneName();
        // With no active zone, every player without the bypass permission is outside.
        if (zoneName == null || zoneName.isEmpty()) return false;

        // The lookup ignores case: an active name of "Market" finds a zone stored as "market".
        ShopZone zone = zones.get(zoneName.toLowerCase(Locale.ROOT));
        if (zone == null) return false;

        return zone.contains(player.getLocation());
    }

    public void setPos1(Location loc) { this.pos1 = loc; }
    public void setPos2(Location loc) { this.pos2 = loc; }
    public Location getPos1() { return pos1; }
    public Location getPos2() { return pos2; }

    public boolean createZone(String name) {
        if (pos1 == null || pos2 == null) return false;
        // Both corners must share a world; Objects.equals also lets two null worlds pass this
        // check.
        if (!Objects.equals(pos1.getWorld(), pos2.getWorld())) return false;

        ShopZone zone = ShopZone.fromTwoCorners(pos1, pos2);
        // If fromTwoCorners returns null, nothing is stored or saved.
        if (zone == null) return false;

        // A zone of the same name in any letter case is replaced without warning.
        zones.put(name.toLowerCase(Locale.ROOT), zone);
        saveZones();
        return true;
    }

    public boolean deleteZone(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (zones.remove(key) != null) {
            // Deleting the active zone also clears "shop-zone" in the config, so after that no
            // player counts as inside without bypass.
            if (getZoneName() != null && getZoneName().toLowerCase(Locale.ROOT).equals(key)) {
                setZoneName("");
            }
            saveZones();
            return true;
        }
        return false;
    }

    public boolean zoneExists(String name) {
        return zones.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public List<String> listZoneNames() {
        // Returns a copy holding the lowercased names, so changing the list does not affect the
        // map.
        return new ArrayList<>(zones.keySet());
    }

    public Location getShopSpot() {
        // Returns null if the file is missing, no world name is stored, or that world is not
        // loaded; the file is parsed again on every call.
        if (!zonesFile.exists()) return null;
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(zonesFile);
        String worldName = cfg.getString("shop-spot.world");
        if (worldName == null) return null;
        World w = plugin.getServer().getWorld(worldName);
        if (w == null) return null;
        return new Location(w,
                cfg.getDouble("shop-spot.x"),
                cfg.getDouble("shop-spot.y"),
                cfg.getDouble("shop-spot.z"),
                (float) cfg.getDouble("shop-spot.yaw", 0),
                (float) cfg.getDouble("shop-spot.pitch", 0));
    }

    public void setShopSpot(Location loc) {
        try {
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
            YamlConfiguration cfg = zonesFile.exists()
                    ? YamlConfiguration.loadConfiguration(zonesFile)
                    : new YamlConfiguration();
            // Storing a null world name leaves getShopSpot returning null afterwards.
            cfg.set("shop-spot.world", loc.getWorld() != null ? loc.getWorld().getName() : null);
            cfg.set("shop-spot.x", loc.getX());
            cfg.set("shop-spot.y", loc.getY());
            cfg.set("shop-spot.z", loc.getZ());
            cfg.set("shop-spot.yaw", loc.getYaw());
            cfg.set("shop-spot.pitch", loc.getPitch());
            cfg.save(zonesFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save shop spot: " + e.getMessage());
        }
    }

    private void loadZones() {
        // Clearing first means a reload drops zones that are no longer in the file.
        zones.clear();
        if (!zonesFile.exists()) return;

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(zonesFile);
        ConfigurationSection section = cfg.getConfigurationSection("zones");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            // Missing coordinate keys read as 0 through getInt's default.
            String world = section.getString(key + ".world");
            int minX = section.getInt(key + ".minX");
            int minY = section.getInt(key + ".minY");
            int minZ = section.getInt(key + ".minZ");
            int maxX = section.getInt(key + ".maxX");
            int maxY = section.getInt(key + ".maxY");
            int maxZ = section.getInt(key + ".maxZ");

            // Two stored keys that differ only in case collapse into one zone, and the one read
            // last wins.
            zones.put(key.toLowerCase(Locale.ROOT),
                    new ShopZone(world, minX, minY, minZ, maxX, maxY, maxZ));
        }
    }

    private void saveZones() {
        try {
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

            YamlConfiguration cfg = zonesFile.exists()
                    ? YamlConfiguration.loadConfiguration(zonesFile)
                    : new YamlConfiguration();

            // Removing the whole section before rewriting it makes deleted zones disappear from
            // the file; when the map is empty, the section stays removed.
            cfg.set("zones", null);

            if (!zones.isEmpty()) {
                for (var e : zones.entrySet()) {
                    String key = "zones." + e.getKey();
                    ShopZone z = e.getValue();
                    cfg.set(key + ".world", z.getWorld());
                    cfg.set(key + ".minX", z.getMinX());
                    cfg.set(key + ".minY", z.getMinY());
                    cfg.set(key + ".minZ", z.getMinZ());
                    cfg.set(key + ".maxX", z.getMaxX());
                    cfg.set(key + ".maxY", z.getMaxY());
                    cfg.set(key + ".maxZ", z.getMaxZ());
                }
            }

            cfg.save(zonesFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save zones.yml: " + e.getMessage());
        }
    }

    /**
     * Replaces the in-memory zones with what the file holds now; the selected corners are left
     * unchanged.
     */
    public void reloadZones() { loadZones(); }
}
