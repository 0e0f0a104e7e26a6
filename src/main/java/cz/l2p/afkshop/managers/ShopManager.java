/*
 * Keeps the open AFK shops in memory, keyed by owner UUID, with a second map from each shop's
 * spawned mob UUID to its owner so that a click on the mob leads back to the shop. Opening a shop
 * builds an ActiveShop at the owner's current position, spawns its NPC and hologram, hides the
 * owner from other players and sends them to the configured shop spot. Closing undoes these steps,
 * returns unsold stock and reports the session's sales. A purchase moves money from the buyer to
 * the owner, lowers the entry's stock and hands over a copy of the item without its shop lore; the
 * shop closes itself once its stock runs out. Every path that removes a shop from activeShops also
 * drops its mob key from mobToOwner.
 */
package cz.l2p.afkshop.managers;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.gui.SetupGUI;
import cz.l2p.afkshop.model.ActiveShop;
import cz.l2p.afkshop.model.SessionSale;
import cz.l2p.afkshop.model.ShopEntry;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {

    private final L2PAFKShop plugin;
    /**
     * One shop per owner UUID; hasShop tests this key set, so openShop refuses a second shop for
     * the same owner.
     */
    private final Map<UUID, ActiveShop> activeShops = new HashMap<>();
    /**
     * Holds entries only for shops whose NPC spawn returned a non-null UUID; getShopByMob resolves
     * a mob through this map and then through activeShops.
     */
    private final Map<UUID, UUID> mobToOwner = new HashMap<>();

    public ShopManager(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    // ==================== Open/Close ====================

    public boolean openShop(Player owner, List<ShopEntry> entries) {
        if (hasShop(owner)) return false;

        // The owner's position at opening time is stored on the shop; teleportOwnerBack returns
        // them there, and getShopByDisplayBlock matches clicks against it.
        ActiveShop shop = new ActiveShop(owner, owner.getLocation(), entries);

        UUID mobUuid = plugin.getNpcManager().spawnShopNPC(shop, owner);
        shop.setMobUuid(mobUuid);

        // A null mob UUID still lets the shop open, but getShopByMob can never find that shop.
        if (mobUuid != null) {
            mobToOwner.put(mobUuid, owner.getUniqueId());
        }

        String hologramId = plugin.getHologramManager().createHologram(shop);
        shop.setHologramId(hologramId);

        // The shop is registered only after its mob and hologram ids are set, so a lookup never
        // returns a shop without them.
        activeShops.put(owner.getUniqueId(), shop);

        hideOwnerFromOthers(owner);

        // The owner moves only if a shop spot exists and its world is loaded. The teleport is
        // asynchronous, so openShop returns true before it finishes, and a failed teleport is only
        // logged.
        Location shopSpot = plugin.getZoneManager().getShopSpot();
        if (shopSpot != null && shopSpot.getWorld() != null) {
            owner.teleportAsync(shopSpot).thenAccept(success -> {
                if (!success) {
                    plugin.getLogger().warning("Could not teleport " +
                            owner.getName() + " to shop spot.");
                }
            });
        }

        plugin.getLogger().info("[Shop] " + owner.getName()
                + " opened shop at " + shop.getLocation().getBlockX()
                + "," + shop.getLocation().getBlockY()
                + "," + shop.getLocation().getBlockZ()
                + " (mob " + (mobUuid != null ? mobUuid : "none") + ")");

        owner.sendMessage(plugin.msg(owner, "shop-opened"));
        return true;
    }

    public void closeShop(Player owner, boolean silent) {
        // Removing the shop first makes a repeated call a no-op, and the shop is already gone from
        // all lookups while its NPC and hologram are torn down.
        ActiveShop shop = activeShops.remove(owner.getUniqueId());
        if (shop == null) return;

        showOwnerToOthers(owner);
        teleportOwnerBack(owner, shop);
        cleanup(shop);
        returnItems(owner, shop);

        // The silent flag suppresses only the summary and the stop message; stock is still
        // returned and the close is still logged.
        if (!silent && owner != null) {
            sendSalesSummary(owner, shop);
            owner.sendMessage(plugin.msg(owner,
                    shop.isEmpty() ? "shop-stopped-empty" : "shop-stopped"));
        }

        plugin.getLogger().info("[Shop] " + owner.getName() +
                " closed shop (mob " + shop.getMobUuid() + ")");
    }

    /**
     * Used by closeAllShops and for owners who may have gone offline. For an offline owner, only
     * the NPC, hologram and mob mapping are removed; no stock is handed back and no summary is
     * sent.
     */
    public void closeShop(UUID ownerUUID) {
        ActiveShop shop = activeShops.remove(ownerUUID);
        if (shop == null) return;

        Player owner = Bukkit.getPlayer(ownerUUID);
        if (owner != null && owner.isOnline()) {
            showOwnerToOthers(owner);
            teleportOwnerBack(owner, shop);
        }
        cleanup(shop);

        if (owner != null && owner.isOnline()) {
            returnItems(owner, shop);
            sendSalesSummary(owner, shop);
            // Always sends the plain stop message, even when the shop is empty.
            owner.sendMessage(plugin.msg(owner, "shop-stopped"));
        }
    }

    // ==================== Session Summary ====================

    private void sendSalesSummary(Player owner, ActiveShop shop) {
        List<SessionSale> sales = shop.getSessionSales();
        // No sales in the session means no output at all, not even the header.
        if (sales.isEmpty()) return;

        double total = 0;
        // Example: sales of 10.0 and 5.5 give a total of 15.5, which the economy then formats once
        // for the total line.
        for (SessionSale s : sales) total += s.totalPrice();
        String totalFormatted = plugin.getEconomy().format(total);

        owner.sendMessage(plugin.msg(owner, "shop-summary-header"));

        for (SessionSale s : sales) {
            owner.sendMessage(plugin.msg(owner, "shop-summary-line",
                    "{amount}", String.valueOf(s.amount()),
                    "{item}", s.itemName(),
                    "${price}", plugin.getEconomy().format(s.totalPrice()),
                    "{buyer}", s.buyerName()));
        }

        owner.sendMessage(plugin.msg(owner, "shop-summary-total",
                "${total}", totalFormatted));
    }

    public void closeAllShops() {
        // Iterates over a copy of the keys because closeShop removes entries from activeShops,
        // which would break iteration over the live key set; the method reference picks the UUID
        // overload.
        new HashSet<>(activeShops.keySet()).forEach(this::closeShop);
    }

    // ==================== Cleanup ====================

    private void cleanup(ActiveShop shop) {
        // removeNPC is called even when the mob UUID is null; the shop is passed along with it.
        plugin.getNpcManager().removeNPC(shop.getMobUuid(), shop);

        plugin.getHologramManager().removeHologram(shop.getHologramId());

        if (shop.getMobUuid() != null) {
            mobToOwner.remove(shop.getMobUuid());
        }
    }

    // ==================== Player visibility ====================

    private void hideOwnerFromOthers(Player owner) {
        // Hides the owner from each player online at this moment, except the owner.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p != null && !p.equals(owner)) {
                p.hidePlayer(plugin, owner);
            }
        }
    }

    private void showOwnerToOthers(Player owner) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p != null) {
                p.showPlayer(plugin, owner);
            }
        }
    }

    /**
     * Returns the owner to where the shop was opened, asynchronously; a failed teleport is only
     * logged.
     */
    private void teleportOwnerBack(Player owner, ActiveShop shop) {
        Location back = shop.getLocation();
        if (back != null && back.getWorld() != null) {
            owner.teleportAsync(back).thenAccept(success -> {
                if (!success) {
                    plugin.getLogger().warning("Could not teleport " +
                            owner.getName() + " back.");
                }
            });
        }
    }

    // ==================== Return items ====================

    private void returnItems(Player player, ActiveShop shop) {
        for (ShopEntry entry : shop.getEntries()) {
            if (!entry.isEmpty()) {
                // Each non-empty entry gives back a lore-free copy sized to the stock it has left.
                // The leftover map from addItem holds what did not fit, and that is dropped at the
                // player's feet.
                ItemStack remaining = stripShopLore(entry.getItem());
                remaining.setAmount(entry.getRemainingAmount());
                Map<Integer, ItemStack> leftover =
                        player.getInventory().addItem(remaining);
                leftover.values().forEach(item ->
                        player.getWorld().dropItemNaturally(
                                player.getLocation(), item));
            }
        }
    }

    /**
     * Works on a clone, so the entry's stored item keeps its shop lore. If every lore line is a
     * shop line, the lore is set to null rather than to an empty list.
     */
    public ItemStack stripShopLore(ItemStack item) {
        ItemStack copy = item.clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta != null && meta.hasLore()) {
            List<String> lore = meta.getLore();
            if (lore == null) return copy;

            List<String> filtered = lore.stream()
                    .filter(line -> !isShopLoreLine(line))
                    .collect(Collectors.toList());

            meta.setLore(filtered.isEmpty() ? null : filtered);
            copy.setItemMeta(meta);
        }
        return copy;
    }

    private boolean isShopLoreLine(String line) {
        // Besides the lines SetupGUI recognises, a line counts as shop lore if it contains
        // "Stock:" or "Click to buy" once § colour and format codes are stripped. Example:
        // "§7Stock: §f12" becomes "Stock: 12" and matches.
        return SetupGUI.isShopLoreLine(line)
                || line.replaceAll("§[0-9a-fklmnorA-FKLMNOR]", "").contains("Stock:")
                || line.replaceAll("§[0-9a-fklmnorA-FKLMNOR]", "").contains("Click to buy");
    }

    // ==================== Purchase ====================

    public boolean processPurchase(Player buyer, ActiveShop shop, ShopEntry entry, int amount) {
        // The checks run in order: availability, funds, then space. Each failure messages the
        // buyer and returns before any money or stock moves. A shop no longer open has nothing.
        if (activeShops.get(shop.getOwnerUUID()) != shop || !entry.canSell(amount)) {
            buyer.sendMessage(plugin.msg(buyer, "item-not-available"));
            return false;
        }

        // The price is computed once and reused for the funds check, the transfer, the sale record
        // and every message.
        double totalPrice = entry.getTotalPrice(amount);
        if (plugin.getEconomy().getBalance(buyer) < totalPrice) {
            buyer.sendMessage(plugin.msg(buyer, "not-enough-money",
                    "${price}", plugin.getEconomy().format(totalPrice)));
            return false;
        }

        // The buyer gets a lore-stripped copy; the entry's own item is not changed.
        ItemStack toGive = stripShopLore(entry.getItem());
        toGive.setAmount(amount);
        if (!hasInventorySpace(buyer, toGive)) {
            buyer.sendMessage(plugin.msg(buyer, "inventory-full"));
            return false;
        }

        // Money moves only after all three checks pass. The deposit goes through the
        // OfflinePlayer, so the owner does not need to be online to be paid.
        plugin.getEconomy().withdrawPlayer(buyer, totalPrice);
        plugin.getEconomy().depositPlayer(Bukkit.getOfflinePlayer(shop.getOwnerUUID()), totalPrice);
        entry.sell(amount);
        buyer.getInventory().addItem(toGive);

        // The same cleaned name is used for the session record, the sales log and the messages.
        String itemName = getItemName(entry.getItem());
        shop.addSessionSale(new SessionSale(itemName, amount, totalPrice, buyer.getName()));

        // The sales logger is optional; when it is null, the sale is only recorded in the session
        // and the server log.
        if (plugin.getSalesLogger() != null) {
            plugin.getSalesLogger().logSale(
                    shop.getOwnerUUID(), shop.getOwnerName(),
                    buyer.getUniqueId(), buyer.getName(),
                    entry.getItem().getType().name(), itemName,
                    amount, totalPrice);
        }

        buyer.sendMessage(plugin.msg(buyer, "purchase-success",
                "{amount}", String.valueOf(amount),
                "{item}", itemName,
                "${price}", plugin.getEconomy().format(totalPrice)));

        plugin.getLogger().info("[Shop] " + buyer.getName()
                + " bought " + amount + "x " + getItemName(entry.getItem())
                + " from " + shop.getOwnerName()
                + " for " + plugin.getEconomy().format(totalPrice));

        Player seller = Bukkit.getPlayer(shop.getOwnerUUID());
        if (seller != null && seller.isOnline()) {
            seller.sendMessage(plugin.msg(seller, "purchase-notify",
                    "{buyer}", buyer.getName(),
                    "{amount}", String.valueOf(amount),
                    "{item}", itemName,
                    "${price}", plugin.getEconomy().format(totalPrice)));
        }

        // Refreshes the hologram so that it shows the reduced stock.
        plugin.getHologramManager().updateHologram(shop);

        // ===== AUTO-CLOSE: VŽDY, když se zboží vyprodá =====
        if (shop.isEmpty()) {
            // A sold-out shop closes here instead of through closeShop. Nothing needs returning,
            // since no stock is left. An online owner gets the summary and is made visible and
            // sent back; for an offline owner, only the NPC, hologram and mob mapping are removed.
            if (seller != null && seller.isOnline()) {
                sendSalesSummary(seller, shop);
                seller.sendMessage(plugin.msg(seller, "shop-sold-out"));
                showOwnerToOthers(seller);
                teleportOwnerBack(seller, shop);
            }

            // Odstranit shop z aktivních
            ActiveShop removed = activeShops.remove(shop.getOwnerUUID());
            // Mirrors cleanup for the shop just removed from activeShops.
            if (removed != null) {
                plugin.getNpcManager().removeNPC(removed.getMobUuid(), removed);
                plugin.getHologramManager().removeHologram(removed.getHologramId());
                if (removed.getMobUuid() != null) {
                    mobToOwner.remove(removed.getMobUuid());
                }
            }
        }

        return true;
    }

    // ==================== Getters ====================

    public boolean hasShop(Player player) {
        return activeShops.containsKey(player.getUniqueId());
    }

    public ActiveShop getShop(Player player) {
        return activeShops.get(player.getUniqueId());
    }

    public ActiveShop getShopByMob(UUID entityUuid) {
        UUID ownerUuid = mobToOwner.get(entityUuid);
        // Returns null both for an unknown mob and for a mob whose owner no longer has an open
        // shop.
        return ownerUuid != null ? activeShops.get(ownerUuid) : null;
    }

    /**
     * Matches a clicked block against two blocks: the one directly above the shop location and the
     * shop location block itself, since displayBlock shifted down by one is that block. Example: a
     * shop opened at y=64 matches clicks at y=65 or y=64 in the same x and z. The scan is linear,
     * and the first matching shop wins.
     */
    public ActiveShop getShopByDisplayBlock(Block clickedBlock) {
        if (clickedBlock == null || clickedBlock.getWorld() == null) return null;
        for (ActiveShop shop : activeShops.values()) {
            Location loc = shop.getLocation();
            if (loc == null || loc.getWorld() == null) continue;
            Block displayBlock = loc.getBlock().getRelative(0, 1, 0);
            Block blockBelow = displayBlock.getRelative(0, -1, 0);
            if (clickedBlock.getWorld().equals(displayBlock.getWorld()) &&
                    clickedBlock.getLocation().getBlockX() == displayBlock.getLocation().getBlockX() &&
                    clickedBlock.getLocation().getBlockY() == displayBlock.getLocation().getBlockY() &&
                    clickedBlock.getLocation().getBlockZ() == displayBlock.getLocation().getBlockZ()) {
                return shop;
            }
            if (clickedBlock.getWorld().equals(blockBelow.getWorld()) &&
                    clickedBlock.getLocation().getBlockX() == blockBelow.getLocation().getBlockX() &&
                    clickedBlock.getLocation().getBlockY() == blockBelow.getLocation().getBlockY() &&
                    clickedBlock.getLocation().getBlockZ() == blockBelow.getLocation().getBlockZ()) {
                return shop;
            }
        }
        return null;
    }

    public ActiveShop getShopByOwnerName(String ownerName) {
        if (ownerName == null || ownerName.isEmpty()) return null;
        // strip trims only surrounding whitespace; the match against the owner name is exact and
        // case-sensitive.
        String normalized = ownerName.strip();
        for (ActiveShop shop : activeShops.values()) {
            if (normalized.equals(shop.getOwnerName())) {
                return shop;
            }
        }
        return null;
    }

    public Collection<ActiveShop> getAllShops() {
        // A read-only view backed by the map, so it reflects shops opened or closed after it was
        // obtained.
        return Collections.unmodifiableCollection(activeShops.values());
    }

    // ==================== Helpers ====================

    private boolean hasInventorySpace(Player player, ItemStack item) {
        // Probes for space by really adding a clone and then removing it again. A partial fit is
        // removed too and reports false. addItem may change the clone's amount, so the amount
        // removed is what was added: the item's amount less any leftover.
        ItemStack test = item.clone();
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(test);
        test.setAmount(item.getAmount() - (leftover.isEmpty() ? 0 : leftover.get(0).getAmount()));
        if (!leftover.isEmpty()) {
            player.getInventory().removeItem(test);
            return false;
        }
        player.getInventory().removeItem(test);
        return true;
    }

    /**
     * Prefers the display name without colour codes, and otherwise falls back to the material
     * name. Example: an unnamed DIAMOND_SWORD gives "diamond sword".
     */
    private String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName()
                    .replaceAll("§[0-9a-fklmnorA-FKLMNOR]", "");
        }
        return item.getType().name().replace("_", " ").toLowerCase();
    }
}
