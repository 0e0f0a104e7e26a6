/*
 * Holds one player's shop placed at a location: a copied list of slot entries, optional ids of a
 * linked mob and hologram, a display flag, and the sales recorded during the session. The owner's
 * id and name are captured once at construction. The location is cloned in and out and the entry
 * list is copied, but the entries themselves are shared, so a sale through one entry changes the
 * counts seen here.
 */
package cz.l2p.afkshop.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ActiveShop {

    private final UUID ownerUUID;
    private final String ownerName;
    private final Location location;
    private final List<ShopEntry> entries;
    private UUID mobUuid = null;
    private boolean vanillaDisplay = false;
    private String hologramId = null;
    private final List<SessionSale> sessionSales = new ArrayList<>();

    public ActiveShop(Player owner, Location location, List<ShopEntry> entries) {
        this.ownerUUID = owner.getUniqueId();
        this.ownerName = owner.getName();
        this.location = location.clone();
        this.entries = new ArrayList<>(entries);
    }

    public UUID getOwnerUUID() { return ownerUUID; }
    public String getOwnerName() { return ownerName; }
    public Location getLocation() { return location.clone(); }
    public List<ShopEntry> getEntries() { return Collections.unmodifiableList(entries); }
    public UUID getMobUuid() { return mobUuid; }
    public void setMobUuid(UUID mobUuid) { this.mobUuid = mobUuid; }
    public boolean isVanillaDisplay() { return vanillaDisplay; }
    public void setVanillaDisplay(boolean vanillaDisplay) { this.vanillaDisplay = vanillaDisplay; }
    public String getHologramId() { return hologramId; }
    public void setHologramId(String hologramId) { this.hologramId = hologramId; }

    /**
     * Counts entries with stock left, while getTotalSlots still counts sold-out ones; three
     * entries with one sold out give 2 used of 3.
     */
    public int getUsedSlots() { return (int) entries.stream().filter(e -> !e.isEmpty()).count(); }
    public int getTotalSlots() { return entries.size(); }
    /**
     * Also true for a shop with no entries, since allMatch on an empty stream is true.
     */
    public boolean isEmpty() { return entries.stream().allMatch(ShopEntry::isEmpty); }

    /** Returns only non-empty entries */
    public List<ShopEntry> getActiveEntries() {
        // Builds a fresh list, so unlike getEntries the caller may change it without affecting the
        // shop.
        List<ShopEntry> active = new ArrayList<>();
        for (ShopEntry e : entries) {
            if (!e.isEmpty()) active.add(e);
        }
        return active;
    }

    public List<SessionSale> getSessionSales() {
        // Return unmodifiable view of the list
        return Collections.unmodifiableList(sessionSales);
    }
    public void addSessionSale(SessionSale sale) { sessionSales.add(sale); }
}
