/*
 * Runs two per-buyer chest menus: a paged 45-slot listing of a shop's active entries and a 27-slot
 * quantity picker, with all state kept in maps keyed by the buyer's UUID. open or setBrowsingState
 * stores the shop, the page and a copy of that page's entries, and handleClick maps a clicked slot
 * back to that copy before opening the picker. The picker stores the pending entry and shop, and
 * its clicks either buy a preset amount, switch to chat input via awaitingCustomAmount, or return
 * to the listing. Purchases are handed to the shop manager, and browse state is removed only by
 * cleanupBrowseState or cleanup.
 */
package cz.l2p.afkshop.gui;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;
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

public class BrowseGUI {

    private final L2PAFKShop plugin;

    // buyer → which ActiveShop they're browsing
    private final Map<UUID, ActiveShop> browsing = new HashMap<>();
    // buyer → current page index
    private final Map<UUID, Integer> pages = new HashMap<>();
    // buyer → current page entries (for slot→entry mapping)
    private final Map<UUID, List<ShopEntry>> pageEntries = new HashMap<>();

    // buyer → entry being purchased (for quantity selection)
    private final Map<UUID, ShopEntry> pendingPurchase = new HashMap<>();
    // buyer → shop being bought from (for quantity selection)
    private final Map<UUID, ActiveShop> pendingShop = new HashMap<>();
    // buyer → awaiting chat input for custom quantity amount
    private final Map<UUID, Boolean> awaitingCustomAmount = new HashMap<>();

    public BrowseGUI(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    /**
     * Localized prefix with a built-in fallback; open appends the shop owner's name to it to form
     * the window title.
     */
    public String browseTitlePrefix(Player player) {
        return plugin.gui(player, "browse-prefix", "&8&l\ud83d\uded2 &6&lShop: ");
    }

    /**
     * Localized prefix; openQuantityGUI appends the item's name to it to form the picker title.
     */
    public String quantityTitlePrefix(Player player) {
        return plugin.gui(player, "quantity-prefix", "&8&l\ud83d\uded2 &6&lBuy: ");
    }

    /**
     * Any requested page is clamped into range. For example, 80 entries give ceil(80/36) = 3
     * pages, so page 5 becomes 2, showing entries 72 to 79 in slots 0 to 7.
     */
    public void open(Player buyer, ActiveShop shop, int page) {
        List<ShopEntry> active = shop.getActiveEntries();
        int contentSlots = 36;
        // The floor of one page keeps totalPages - 1 at zero or more, so an empty shop clamps to
        // page 0 and gets an empty sublist.
        int totalPages = Math.max(1, (int) Math.ceil((double) active.size() / contentSlots));
        page = Math.max(0, Math.min(page, totalPages - 1));

        String title = browseTitlePrefix(buyer) + shop.getOwnerName();
        // Four rows of 9 hold the 36 entries, and the fifth row, slots 36 to 44, holds the
        // controls.
        Inventory inv = Bukkit.createInventory(null, 45, title);

        int start = page * contentSlots;
        int end = Math.min(start + contentSlots, active.size());
        List<ShopEntry> currentEntries = active.subList(start, end);

        // State is stored before the inventory opens so that handleClick can resolve the first
        // click against this exact page.
        browsing.put(buyer.getUniqueId(), shop);
        pages.put(buyer.getUniqueId(), page);
        // Copied because subList is only a view of the active list, and the slot mapping must stay
        // fixed while this page is shown.
        pageEntries.put(buyer.getUniqueId(), new ArrayList<>(currentEntries));

        // Place items in slots 0–35
        for (int i = 0; i < currentEntries.size(); i++) {
            inv.setItem(i, buildEntryDisplay(buyer, currentEntries.get(i)));
        }

        // Row 5 filler
        ItemStack filler = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
        // The filler covers the whole bottom row first, then the paper, arrows and close button
        // overwrite slots 40, 36, 44 and 39.
        for (int i = 36; i <= 44; i++) inv.setItem(i, filler);

        // Page indicator
        String pageLabel = plugin.getLanguageManager().gui(buyer, "page", "&6Page {page} / {pages}")
                .replace("{page}", String.valueOf(page + 1))
                .replace("{pages}", String.valueOf(totalPages));
        inv.setItem(40, makeItem(Material.PAPER,
                pageLabel,
                Arrays.asList(plugin.gui(buyer, "click-to-buy", "&7Click an item to buy"))));

        // Previous / Next
        if (page > 0) {
            inv.setItem(36, makeItem(Material.ARROW, plugin.gui(buyer, "previous", "&e\u00ab Previous"), null));
        }
        if (page < totalPages - 1) {
            inv.setItem(44, makeItem(Material.ARROW, plugin.gui(buyer, "next", "&eNext \u00bb"), null));
        }

        // Close
        inv.setItem(39, makeItem(Material.BARRIER, plugin.gui(buyer, "close", "&cClose"), null));

        buyer.openInventory(inv);
    }

    /**
     * Adds a price line, a stock line and a buy hint after any existing lore. An unnamed item is
     * labelled from its type, so DIAMOND_SWORD becomes "diamond sword" in white.
     */
    private ItemStack buildEntryDisplay(Player buyer, ShopEntry entry) {
        ItemStack display = entry.getDisplayItem();
        ItemMeta meta = display.getItemMeta();
        // An item without meta gets fresh meta for its type, so the name and lore can still be
        // set.
        if (meta == null) meta = Bukkit.getItemFactory().getItemMeta(display.getType());

        // Preserve original name and lore, add price/stock info
        String name = meta.hasDisplayName()
                ? meta.getDisplayName()
                : L2PAFKShop.colorize("&f" + display.getType().name().replace("_", " ").toLowerCase());

        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) lore.addAll(meta.getLore());
        lore.add("");
        // The price is the raw double text, for example 2.5 shows as "2.5". The quantity picker
        // formats prices through the economy instead.
        lore.add(plugin.getLanguageManager().gui(buyer, "price-each", "&7Price: &a${price} &7/ each")
                .replace("${price}", String.valueOf(entry.getPricePerUnit())));
        lore.add(plugin.getLanguageManager().gui(buyer, "stock", "&7Stock: &e{amount}x")
                .replace("{amount}", String.valueOf(entry.getRemainingAmount())));
        lore.add("");
        lore.add(plugin.gui(buyer, "click-buy", "&eClick to buy"));

        meta.setDisplayName(name);
        meta.setLore(lore);
        display.setItemMeta(meta);
        return display;
    }

    public boolean isBrowsing(Player player) {
        return browsing.containsKey(player.getUniqueId());
    }

    /**
     * Sets the browsing state for the given page without opening an inventory.
     */
    public void setBrowsingState(Player buyer, ActiveShop shop, int page) {
        // Uses the same paging and clamping as open and fills the same three maps, so later clicks
        // resolve exactly as if open had run.
        List<ShopEntry> active = shop.getActiveEntries();
        int contentSlots = 36;
        int totalPages = Math.max(1, (int) Math.ceil((double) active.size() / contentSlots));
        page = Math.max(0, Math.min(page, totalPages - 1));
        int start = page * contentSlots;
        int end = Math.min(start + contentSlots, active.size());
        List<ShopEntry> currentEntries = active.subList(start, end);
        browsing.put(buyer.getUniqueId(), shop);
        pages.put(buyer.getUniqueId(), page);
        pageEntries.put(buyer.getUniqueId(), new ArrayList<>(currentEntries));
    }

    public ActiveShop getBrowsingShop(Player player) {
        return browsing.get(player.getUniqueId());
    }

    /**
     * Does nothing unless browse state exists. Any slot from 36 upward counts as control, and only
     * 36, 39 and 44 act, so the page indicator in slot 40 ignores clicks.
     */
    public void handleClick(Player buyer, int slot) {
        ActiveShop shop = browsing.get(buyer.getUniqueId());
        if (shop == null) return;

        int page = pages.getOrDefault(buyer.getUniqueId(), 0);

        // Navigation
        if (slot >= 36) {
            switch (slot) {
                case 36 -> open(buyer, shop, page - 1);
                case 44 -> open(buyer, shop, page + 1);
                case 39 -> buyer.closeInventory();
            }
            return;
        }

        // Item slot - open quantity selection
        List<ShopEntry> entries = pageEntries.getOrDefault(buyer.getUniqueId(), new ArrayList<>());
        // Slots past the page's entry count are empty, so clicks there are ignored.
        if (slot >= entries.size()) return;

        ShopEntry entry = entries.get(slot);
        // The page copy was captured when the page opened, so an entry may have sold out since
        // then.
        if (entry.isEmpty()) {
            buyer.sendMessage(plugin.msg(buyer, "shop-sold-out"));
            return;
        }

        openQuantityGUI(buyer, shop, entry);
    }

    // ===== QUANTITY SELECTION GUI =====

    /**
     * Opens a quantity selection inventory for the given entry.
     */
    public void openQuantityGUI(Player buyer, ActiveShop shop, ShopEntry entry) {
        // Stored first so that handleQuantityClick and handleCustomAmountInput can find the entry
        // and the shop.
        pendingPurchase.put(buyer.getUniqueId(), entry);
        pendingShop.put(buyer.getUniqueId(), shop);

        // The title uses getItem rather than the display item. Its fallback name is lowercased but
        // not colorized.
        String itemName = entry.getItem().hasItemMeta() && entry.getItem().getItemMeta().hasDisplayName()
                ? entry.getItem().getItemMeta().getDisplayName()
                : entry.getItem().getType().name().replace("_", " ").toLowerCase();

        String title = quantityTitlePrefix(buyer) + itemName;
        Inventory inv = Bukkit.createInventory(null, 27, title);

        // Fill background
        ItemStack filler = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ", null);
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        // Item display in center-top (slot 4)
        inv.setItem(4, buildEntryDisplay(buyer, entry));

        // Quantity options: slots 10-14 → 1x, 8x, 16x, 32x, 64x
        int[] amounts = {1, 8, 16, 32, 64};
        int[] slots = {10, 11, 12, 13, 14};

        // The amounts rise, so the loop stops at the first one above the stock. For example, with
        // 20 left it shows 1x, 8x and 16x, and slots 13 and 14 stay filler.
        for (int i = 0; i < amounts.length; i++) {
            int amt = amounts[i];
            if (amt > entry.getRemainingAmount()) break;

            double price = entry.getTotalPrice(amt);
            inv.setItem(slots[i], makeItem(Material.LIME_STAINED_GLASS_PANE,
                    L2PAFKShop.colorize("&a&l" + amt + "x"),
                    Arrays.asList(plugin.getLanguageManager().gui(buyer, "qty-price", "&7Price: &a${price}")
                            .replace("${price}", plugin.getEconomy().format(price)))));
        }

        // Custom amount (slot 16)
        inv.setItem(16, makeItem(Material.WRITABLE_BOOK,
                plugin.gui(buyer, "custom-amount", "&e&lCustom amount"),
                Arrays.asList(plugin.gui(buyer, "custom-amount-lore", "&7Type the amount in chat"))));

        // Back button (slot 22)
        inv.setItem(22, makeItem(Material.ARROW, plugin.gui(buyer, "back", "&c\u00ab Back"), null));

        buyer.openInventory(inv);
    }

    /**
     * After the custom-amount button is clicked, the pending entry remains but this returns false,
     * because the buyer is now typing in chat.
     */
    public boolean isInQuantityGUI(Player player) {
        return pendingPurchase.containsKey(player.getUniqueId()) && !awaitingCustomAmount.containsKey(player.getUniqueId());
    }

    public boolean isAwaitingCustomAmount(Player player) {
        return awaitingCustomAmount.containsKey(player.getUniqueId());
    }

    /**
     * Handles a click in the quantity selection inventory.
     */
    public void handleQuantityClick(Player buyer, int slot, String invTitle) {
        ShopEntry entry = pendingPurchase.get(buyer.getUniqueId());
        ActiveShop shop = pendingShop.get(buyer.getUniqueId());
        if (entry == null || shop == null) return;

        int[] amounts = {1, 8, 16, 32, 64};
        int[] slots = {10, 11, 12, 13, 14};

        // Check preset amount slots
        for (int i = 0; i < slots.length; i++) {
            if (slot == slots[i]) {
                int amt = amounts[i];
                if (amt <= entry.getRemainingAmount()) {
                    executePurchase(buyer, shop, entry, amt);
                }
                return;
            }
        }

        // Custom amount
        if (slot == 16) {
            // The flag is set before the inventory closes, so isInQuantityGUI already reports
            // false by then. The pending entry and shop are kept for the chat reply.
            awaitingCustomAmount.put(buyer.getUniqueId(), true);
            buyer.closeInventory();
            buyer.sendMessage(plugin.msg(buyer, "quantity-prompt"));
            return;
        }

        // Back
        if (slot == 22) {
            // Only the quantity state is cleared. The listing reopens at the page stored for this
            // buyer, or page 0 if none is stored.
            pendingPurchase.remove(buyer.getUniqueId());
            pendingShop.remove(buyer.getUniqueId());
            open(buyer, shop, pages.getOrDefault(buyer.getUniqueId(), 0));
        }
    }

    /**
     * Handles chat input for custom quantity amount.
     */
    public void handleCustomAmountInput(Player buyer, String input) {
        // All quantity state is removed up front, so every outcome, including invalid text, ends
        // the flow and the buyer must pick the item again.
        awaitingCustomAmount.remove(buyer.getUniqueId());
        ShopEntry entry = pendingPurchase.remove(buyer.getUniqueId());
        ActiveShop shop = pendingShop.remove(buyer.getUniqueId());
        if (entry == null || shop == null) return;

        int amount;
        try {
            // For example, " 12 " parses to 12. An input of "0" or "-3" is sent down the same path
            // as non-numeric text, getting the same invalid message.
            amount = Integer.parseInt(input.trim());
            if (amount <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            buyer.sendMessage(plugin.msg(buyer, "price-invalid"));
            return;
        }

        // Checked against the stock at the time of the reply, which may have dropped since the
        // picker opened.
        if (amount > entry.getRemainingAmount()) {
            buyer.sendMessage(plugin.msg(buyer, "item-not-available"));
            return;
        }

        executePurchase(buyer, shop, entry, amount);
    }

    /**
     * Pending state is cleared before the inventory closes and the shop manager is called. Browse
     * state is left in place.
     */
    private void executePurchase(Player buyer, ActiveShop shop, ShopEntry entry, int amount) {
        pendingPurchase.remove(buyer.getUniqueId());
        pendingShop.remove(buyer.getUniqueId());
        buyer.closeInventory();
        plugin.getShopManager().processPurchase(buyer, shop, entry, amount);
    }

    /**
     * Removes only the browse state.
     */
    public void cleanupBrowseState(Player player) {
        // Clears the three listing maps but leaves any pending purchase untouched.
        browsing.remove(player.getUniqueId());
        pages.remove(player.getUniqueId());
        pageEntries.remove(player.getUniqueId());
    }

    /**
     * Removes only the quantity/purchase state.
     */
    public void cleanupQuantityState(Player player) {
        // Also clears the chat-input flag, so a later chat message is no longer taken as an
        // amount.
        pendingPurchase.remove(player.getUniqueId());
        pendingShop.remove(player.getUniqueId());
        awaitingCustomAmount.remove(player.getUniqueId());
    }

    /**
     * Full cleanup: removes both browse and quantity/purchase state.
     */
    public void cleanup(Player player) {
        cleanupBrowseState(player);
        cleanupQuantityState(player);
    }

    /**
     * If the material has no meta, the item is returned without a name or lore. A null lore leaves
     * the lore unset.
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
