package cz.l2p.afkshop.gui;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;
import cz.l2p.afkshop.model.ShopEntry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Single listener for both shop GUIs. It identifies a GUI by tracked per-player state first, then
 * by title prefix and top size (45 for browse, 27 for quantity) when that state is missing.
 */
public class GUIManager implements Listener {

    private final L2PAFKShop plugin;
    private final SetupGUI setupGUI;
    private final BrowseGUI browseGUI;
    /**
     * Players whose setup was confirmed. The close handler consumes the flag to tell a
     * confirm-driven close from ESC or cancel, which returns items.
     */
    private final Set<UUID> confirmedSetup = ConcurrentHashMap.newKeySet();

    public GUIManager(L2PAFKShop plugin) {
        this.plugin = plugin;
        this.setupGUI = new SetupGUI(plugin);
        this.browseGUI = new BrowseGUI(plugin);
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void openSetup(Player player) {
        setupGUI.open(player);
    }

    public void openBrowse(Player buyer, ActiveShop shop) {
        browseGUI.open(buyer, shop, 0);
    }

    public SetupGUI getSetupGUI() { return setupGUI; }
    public BrowseGUI getBrowseGUI() { return browseGUI; }

    // ===== Click routing =====

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if (event.getClickedInventory() == null) return;

        String title = titleString(event.getView().getTitle());
        Inventory topInv = event.getView().getTopInventory();
        int topSize = topInv.getSize();
        int rawSlot = event.getRawSlot();
        // Raw slots 0..topSize-1 belong to the top inventory. Clicks in the player's own inventory
        // or outside the window give -1.
        int slotInTop = (rawSlot >= 0 && rawSlot < topSize) ? rawSlot : -1;

        // Browse GUI: handle clicks in top inventory
        if (topSize == 45 && slotInTop >= 0) {
            if (plugin.getConfig().getBoolean("debug-gui-clicks", false)) {
                plugin.getLogger().info("[L2PAFKShop] Click: player=" + player.getName()
                    + " topSize=45 slot=" + slotInTop
                    + " isBrowsing=" + browseGUI.isBrowsing(player)
                    + " title=" + (title != null ? title.substring(0, Math.min(40, title.length())) : "null"));
            }
            if (browseGUI.isBrowsing(player)) {
                event.setCancelled(true);
                browseGUI.handleClick(player, slotInTop);
                return;
            }
            // Title-based fallback: browse GUI is open but no browse state is tracked
            if (title != null && plugin.getLanguageManager().matchesGuiPrefix(title, "browse-prefix")) {
                String ownerName = plugin.getLanguageManager().extractAfterGuiPrefix(title, "browse-prefix");
                ActiveShop shop = plugin.getShopManager().getShopByOwnerName(ownerName);
                if (shop != null) {
                    // Recovered state always starts at page 0, so the click is read against the
                    // first page.
                    browseGUI.setBrowsingState(player, shop, 0);
                    event.setCancelled(true);
                    browseGUI.handleClick(player, slotInTop);
                    return;
                }
            }
        }

        // Setup GUI
        if (setupGUI.isInSetup(player)) {
            // Clicks in the player's own inventory stay uncancelled so items can be moved into
            // setup slots.
            if (slotInTop < 0) return;
            if (slotInTop < 36) {
                // Item slots: clicking an item with an empty cursor prompts for its price
                if (event.getAction().name().contains("PICKUP")
                        || event.getAction().name().contains("PLACE")) {
                    ItemStack clicked = event.getCurrentItem();
                    if (clicked != null && clicked.getType() != Material.AIR
                            && event.getCursor() != null
                            && event.getCursor().getType() == Material.AIR) {
                        event.setCancelled(true);
                        setupGUI.handleItemClick(player, slotInTop);
                    }
                }
                return;
            }
            // GUI control slots
            event.setCancelled(true);
            if (slotInTop == SetupGUI.CONFIRM_SLOT) {
                handleSetupConfirm(player);
            } else if (slotInTop == SetupGUI.CANCEL_SLOT) {
                player.closeInventory();
            }
            return;
        }

        // Quantity selector GUI (27 slots) — check state OR validate by title and slot range
        boolean isQuantityGUI = browseGUI.isInQuantityGUI(player)
                || (topSize == 27
                && title != null
                && plugin.getLanguageManager().matchesGuiPrefix(title, "quantity-prefix"));
        if (topSize == 27 && slotInTop >= 0 && isQuantityGUI) {
            event.setCancelled(true);
            browseGUI.handleQuantityClick(player, slotInTop, title);
            return;
        }

        // Browse GUI fallback - catch clicks in browse GUI by title when state is lost
        if (title != null && plugin.getLanguageManager().matchesGuiPrefix(title, "browse-prefix")) {
            // Clicks in the player's own inventory under a browse title are cancelled too, so
            // shift-clicks can't push items into the shop view.
            if (slotInTop < 0) {
                event.setCancelled(true);
                return;
            }
            event.setCancelled(true);
            browseGUI.handleClick(player, slotInTop);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        String title = titleString(event.getView().getTitle());
        int topSize = event.getView().getTopInventory().getSize();

        if (setupGUI.isInSetup(player)) {
            // The price prompt closes the inventory itself. Keeping the setup state lets the chat
            // reply reopen the same inventory with its items.
            if (setupGUI.isAwaitingPrice(player)) return; // prompted close, ignore
            if (confirmedSetup.remove(player.getUniqueId())) {
                setupGUI.cleanup(player); // state only; items went to the shop or back to the owner
            } else {
                returnSetupItems(player);
                setupGUI.cleanup(player);
            }
        } else if (topSize == 27
                && (browseGUI.isInQuantityGUI(player)
                || (title != null && plugin.getLanguageManager().matchesGuiPrefix(title, "quantity-prefix")))) {
            // While a custom amount is awaited, quantity state is kept for the chat reply. Browse
            // state is cleared either way.
            if (!browseGUI.isAwaitingCustomAmount(player)) {
                browseGUI.cleanupQuantityState(player);
            }
            browseGUI.cleanupBrowseState(player);
        } else if (topSize == 45
                && (browseGUI.isBrowsing(player)
                || (title != null && plugin.getLanguageManager().matchesGuiPrefix(title, "browse-prefix")))) {
            // Clean browse state when browse GUI is closed by any means (ESC, E, or click away)
            // Only for browse GUI (45 slots) - quantity GUI (27 slots) is handled separately
            browseGUI.cleanupBrowseState(player);
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // The chat event is async. The message is captured and handled on the main thread because
        // the handlers touch inventories. Cancelling keeps the reply out of public chat.
        if (setupGUI.isAwaitingPrice(player)) {
            event.setCancelled(true);
            String input = event.getMessage();
            Bukkit.getScheduler().runTask(plugin,
                    () -> setupGUI.handlePriceInput(player, input));
        } else if (browseGUI.isAwaitingCustomAmount(player)) {
            event.setCancelled(true);
            String input = event.getMessage();
            Bukkit.getScheduler().runTask(plugin,
                    () -> browseGUI.handleCustomAmountInput(player, input));
        }
    }

    // ===== Helpers =====

    private void handleSetupConfirm(Player player) {
        // Entries must be built while the setup inventory is still tracked, before cleanup.
        List<ShopEntry> entries = setupGUI.buildEntries(player);
        if (entries == null || entries.isEmpty()) {
            player.sendMessage(plugin.msg(player, "shop-no-items"));
            return;
        }
        // The priced items are in the entries now; the unpriced ones left go back to the owner.
        returnSetupItems(player);
        // Lets onInventoryClose treat this close as the confirm, not as a cancel that returns items.
        confirmedSetup.add(player.getUniqueId());
        player.closeInventory();
        setupGUI.cleanup(player);
        boolean opened = plugin.getShopManager().openShop(player, entries);
        if (!opened) {
            confirmedSetup.remove(player.getUniqueId());
            // The priced items are in the entries, so they go back to the owner here.
            for (ShopEntry entry : entries) {
                player.getInventory().addItem(plugin.getShopManager().stripShopLore(entry.getItem())).values()
                        .forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
            }
            player.sendMessage(plugin.msg(player, "shop-already-open"));
        }
    }

    private static String titleString(Object title) {
        // Never returns null, so later null checks on titles always pass.
        if (title == null) return "";
        return title.toString();
    }

    /**
     * Reads whatever top inventory is open. During the close event, that is the setup inventory
     * being closed.
     */
    private void returnSetupItems(Player player) {
        Inventory inv = player.getOpenInventory().getTopInventory();
        if (inv == null) return;
        // Only item slots 0-35 are returned, without shop lore. Leftovers that don't fit are dropped
        // at the player's feet. Each slot is cleared so nothing is returned twice.
        for (int i = 0; i < 36; i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                Map<Integer, ItemStack> leftover =
                        player.getInventory().addItem(plugin.getShopManager().stripShopLore(item));
                leftover.values().forEach(drop ->
                        player.getWorld().dropItemNaturally(player.getLocation(), drop));
                inv.setItem(i, null);
            }
        }
    }
}
