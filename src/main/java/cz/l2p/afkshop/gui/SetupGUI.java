/*
 * Builds a 45-slot setup chest in which an owner places items in slots 0-35 and gives each slot a
 * price through chat. Per-player state lives in three maps keyed by UUID: the open inventory, a
 * slot-to-price map and the slot currently waiting for a chat price. The flow is open, then
 * handleItemClick (remembers the slot and closes the chest), then handlePriceInput (parses the
 * price, stores it, rewrites the item's lore and reopens the same inventory), then buildEntries,
 * which moves the priced items out. cleanup drops all three entries but leaves any items in place.
 */
package cz.l2p.afkshop.gui;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ShopEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupGUI {

    /** Slots 0-35: player items. Slot 36 = info. Slots 40/44 = controls. */
    public static final int CONFIRM_SLOT = 40;
    public static final int CANCEL_SLOT = 44;
    public static final int INFO_SLOT = 36;

    private final L2PAFKShop plugin;

    /**
     * Presence here is what marks a player as in setup, and it is removed only by cleanup.
     */
    private final Map<UUID, Inventory> openSetups = new HashMap<>();
    /**
     * Prices are keyed by slot index, not by item, so an item moved to another slot after pricing
     * loses its price and the old slot keeps it.
     */
    private final Map<UUID, Map<Integer, Double>> prices = new HashMap<>();
    private final Map<UUID, Integer> awaitingPriceSlot = new HashMap<>();

    public SetupGUI(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    /** Setup GUI title for this player's language (e.g. "&8&l⚙ &6&lAFK Shop setup"). */
    public String setupTitle(Player player) {
        return plugin.gui(player, "setup-title", "&8&l⚙ &6&lAFK Shop setup");
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 45, setupTitle(player));

        List<String> lore = plugin.getLanguageManager().setupInstructions(player);
        if (lore.isEmpty()) {
            lore = Arrays.asList(
                L2PAFKShop.colorize("&e&lHow to open an AFK Shop:"),
                L2PAFKShop.colorize("&71. Stand in the shop zone, run &e/shopstart"),
                L2PAFKShop.colorize("&72. Put items in slots and click each to set price"),
                L2PAFKShop.colorize("&73. Click &a✔ OPEN SHOP"),
                L2PAFKShop.colorize("&74. Close with &e/shopstop")
            );
        }
        String infoName = plugin.gui(player, "setup-info-name", "&e&lHow to set up");
        inv.setItem(INFO_SLOT, makeItem(Material.BOOK, infoName, lore));

        ItemStack filler = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
        // Fills 37-43 except the confirm slot, giving six panes (37, 38, 39, 41, 42, 43); together
        // with info at 36 and cancel at 44, every slot of the bottom row is taken.
        for (int i = 37; i <= 43; i++) {
            if (i != CONFIRM_SLOT) inv.setItem(i, filler);
        }
        inv.setItem(CONFIRM_SLOT, makeItem(Material.LIME_WOOL,
                plugin.gui(player, "setup-confirm", "&a&l✔ OPEN SHOP"), null));
        inv.setItem(CANCEL_SLOT, makeItem(Material.RED_WOOL,
                plugin.gui(player, "setup-cancel", "&c&l✖ CANCEL"), null));

        // Reopening replaces any earlier inventory and resets this player's prices to an empty
        // map.
        openSetups.put(player.getUniqueId(), inv);
        prices.put(player.getUniqueId(), new HashMap<>());
        player.openInventory(inv);
    }

    public boolean isInSetup(Player player) {
        return openSetups.containsKey(player.getUniqueId());
    }

    public boolean isAwaitingPrice(Player player) {
        return awaitingPriceSlot.containsKey(player.getUniqueId());
    }

    public void handlePriceInput(Player player, String input) {
        // Removed first, so only one chat message is taken as a price. Invalid input reopens the
        // GUI unchanged, so the item can be clicked again.
        Integer slot = awaitingPriceSlot.remove(player.getUniqueId());
        if (slot == null) return;
        Inventory inv = openSetups.get(player.getUniqueId());
        if (inv == null) return;

        double price;
        try {
            // A comma is accepted as the decimal mark, so "2,5" becomes 2.5; NaN, infinities, zero
            // and negatives such as "-3" are routed into the catch as invalid.
            price = Double.parseDouble(input.trim().replace(",", "."));
            if (!Double.isFinite(price) || price <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.msg(player, "price-invalid"));
            // The reopen is scheduled as a task rather than done inline, and it reuses the same
            // inventory, so items and earlier prices survive a bad entry.
            Bukkit.getScheduler().runTask(plugin, () -> player.openInventory(inv));
            return;
        }

        // The price map cannot be missing here, since open adds it together with the inventory and
        // cleanup removes both together.
        prices.get(player.getUniqueId()).put(slot, price);
        refreshItemLore(player, inv, slot, price);
        plugin.getLogger().info("[Setup] " + player.getName() + " set price " + price + " for slot " + slot);
        player.sendMessage(plugin.msg(player, "price-set", "${price}", String.valueOf(price)));
        Bukkit.getScheduler().runTask(plugin, () -> player.openInventory(inv));
    }

    private void refreshItemLore(Player player, Inventory inv, int slot, double price) {
        ItemStack item = inv.getItem(slot);
        if (item == null || item.getType() == Material.AIR) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        // The lore is copied into a new list so it can be edited before being set back on the
        // item.
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        // Old price and hint lines are removed first, so pricing the same slot twice leaves one
        // price line, not two.
        lore.removeIf(SetupGUI::isShopLoreLine);
        String priceLine = plugin.getLanguageManager().gui(player, "price-each", "&7Price: &a${price} &7/ each")
                .replace("${price}", String.valueOf(price));
        lore.add(priceLine);
        lore.add(plugin.gui(player, "click-change-price", "&eClick to change price"));
        meta.setLore(lore);
        item.setItemMeta(meta);
        inv.setItem(slot, item);
    }

    public static boolean isShopLoreLine(String line) {
        // Strips both § and & color codes before matching, so colored and raw lines are treated
        // alike; some languages match on the label alone, e.g. any line containing "Preis:".
        String plain = line.replaceAll("§[0-9a-fklmnorA-FKLMNOR]", "").replaceAll("&[0-9a-fklmnorA-FKLMNOR]", "");
        return (plain.contains("Price:") && plain.contains("/ each"))
            || (plain.contains("Cena:") && plain.contains("/ kus"))
            || plain.contains("Precio:") || plain.contains("Preis:") || plain.contains("Prix:") || plain.contains("Prezzo:")
            || plain.contains("Click to change price") || plain.contains("Klikni pro změnu ceny")
            || plain.contains("Clic para cambiar") || plain.contains("zum Ändern") || plain.contains("pour changer")
            || plain.contains("изменить") || plain.contains("zmienić") || plain.contains("per cambiare");
    }

    /** Called when player clicks item slot in setup. Prompts for price in chat. */
    public void handleItemClick(Player player, int slot) {
        Inventory inv = openSetups.get(player.getUniqueId());
        if (inv == null) return;
        if (slot >= 36) return;
        ItemStack item = inv.getItem(slot);
        if (item == null || item.getType() == Material.AIR) return;

        // The slot is recorded before the chest closes so the close handler sees a pending price
        // and keeps the setup state.
        awaitingPriceSlot.put(player.getUniqueId(), slot);
        player.closeInventory();
        player.sendMessage(plugin.msg(player, "price-prompt"));
    }

    /**
     * Builds ShopEntry list from priced items in the setup inventory and takes them out of it, so
     * only unpriced items are left there. Returns null if no setup is open.
     */
    public List<ShopEntry> buildEntries(Player player) {
        Inventory inv = openSetups.get(player.getUniqueId());
        // The price lookup happens before the null check; with no open setup the method still
        // returns null.
        Map<Integer, Double> priceMap = prices.getOrDefault(player.getUniqueId(), new HashMap<>());
        if (inv == null) return null;

        List<ShopEntry> entries = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            Double price = priceMap.get(i);
            // Unpriced items are skipped and stay in the inventory for the caller to return.
            if (price == null) continue;
            // The entry holds the same ItemStack, price lore included, and the slot is then
            // emptied so the item is not also handed back.
            entries.add(new ShopEntry(item, price));
            inv.setItem(i, null);
        }
        return entries;
    }

    public void cleanup(Player player) {
        openSetups.remove(player.getUniqueId());
        prices.remove(player.getUniqueId());
        awaitingPriceSlot.remove(player.getUniqueId());
    }

    /**
     * Item meta can be null, in which case a plain unnamed item is returned; a null lore leaves
     * the item without lore lines.
     */
    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null) meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
}
