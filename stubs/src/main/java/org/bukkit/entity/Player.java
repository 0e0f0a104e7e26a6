// Stand-in for the Bukkit server API (org.bukkit.entity.Player, with Paper's teleportAsync), written for this project's stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player extends Entity implements OfflinePlayer, CommandSender {

    private final Server server;
    private final String name;
    private String locale;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    // With nothing else open, the player's own crafting view (the only 5-slot top inventory).
    private final InventoryView craftingView = new InventoryView(this, new Inventory(5, "Crafting"));
    private final Set<UUID> hidden = new HashSet<>();
    private InventoryView openView;
    private InventoryView closingView;

    /** UUIDs are derived from the name, as an offline-mode server does. */
    public Player(Server server, String name, String locale, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.locale = locale;
    }

    @Override public String getName() { return name; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    @Override public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }
    public PlayerInventory getInventory() { return inventory; }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission.toLowerCase(Locale.ROOT), value);
    }

    /** Explicit grants first, then the defaults that plugin.yml files declare. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean explicit = permissions.get(permission.toLowerCase(Locale.ROOT));
        return explicit != null ? explicit : server.getPluginManager().hasDefaultPermission(permission, op);
    }

    @Override
    public void sendMessage(String message) {
        if (isOnline()) server.println("[to " + name + "] " + message);
    }

    public InventoryView getOpenInventory() { return openView != null ? openView : craftingView; }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top);
        return openView;
    }

    /** Fires InventoryCloseEvent while the view is still open; the cursor goes back to the inventory. */
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null || view == closingView) return;
        closingView = view;
        try {
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        } finally {
            closingView = null;
        }
        if (openView == view) openView = null;
        ItemStack cursor = view.getCursor();
        view.setCursor(null);
        if (!cursor.getType().isAir()) {
            inventory.addItem(cursor).values().forEach(left -> getWorld().dropItemNaturally(getLocation(), left));
        }
    }

    /**
     * This stub moves the player at once and returns a future already completed with true, whereas
     * Paper can finish later, fires PlayerTeleportEvent and completes with false when that event
     * is cancelled.
     */
    public CompletableFuture<Boolean> teleportAsync(Location target) {
        location = target.clone();
        return CompletableFuture.completedFuture(true);
    }

    /**
     * This stub ignores the plugin argument, so one showPlayer call reveals a player that several
     * plugins hid, whereas Bukkit keeps that player hidden until every hiding plugin has shown
     * them.
     */
    public void hidePlayer(Plugin plugin, Player other) { hidden.add(other.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player other) { hidden.remove(other.getUniqueId()); }
    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    @Override
    public String toString() { return name; }
}
