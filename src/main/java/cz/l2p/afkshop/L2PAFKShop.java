/*
 * Starts and stops the AFK shop plugin. onEnable fills missing config keys, loads language text
 * and requires a Vault economy before it builds the managers, registers commands and listeners,
 * and picks a sales logger from database.type. Commands receive this plugin and reach each manager
 * through its getters, so they are wired only after every manager exists. A static instance and
 * the msg and gui shortcuts give other code one access point for text, and each shortcut falls
 * back to a plain colorized string while no language manager exists. onDisable checks for null
 * because an early disable leaves the managers unset.
 */
package cz.l2p.afkshop;

import cz.l2p.afkshop.commands.ShopListCommand;
import cz.l2p.afkshop.commands.ShopReloadCommand;
import cz.l2p.afkshop.commands.ShopStartCommand;
import cz.l2p.afkshop.commands.ShopStopCommand;
import cz.l2p.afkshop.commands.ShopZoneCommand;
import cz.l2p.afkshop.database.H2SalesLogger;
import cz.l2p.afkshop.database.NoOpSalesLogger;
import cz.l2p.afkshop.database.SalesLogger;
import cz.l2p.afkshop.gui.GUIManager;
import cz.l2p.afkshop.lang.LanguageManager;
import cz.l2p.afkshop.listeners.ItemsAdderShopListener;
import cz.l2p.afkshop.listeners.PlayerFreezeListener;
import cz.l2p.afkshop.listeners.PlayerQuitListener;
import cz.l2p.afkshop.listeners.ShopBlockInteractListener;
import cz.l2p.afkshop.listeners.ShopNPCInteractListener;
import cz.l2p.afkshop.listeners.ShopZoneSitListener;
import cz.l2p.afkshop.listeners.ZoneEnterLeaveListener;
import cz.l2p.afkshop.managers.HologramManager;
import cz.l2p.afkshop.managers.NPCManager;
import cz.l2p.afkshop.managers.ShopManager;
import cz.l2p.afkshop.managers.ZoneManager;

import java.lang.reflect.Method;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * L2P AFK Shop — main plugin class.
 *
 * Component summary:
 *   LanguageManager  — all player-facing text
 *   ZoneManager      — shop zones and shop spot
 *   ShopManager      — active shops
 *   NPCManager       — shop NPCs
 *   HologramManager  — shop holograms
 *   GUIManager       — setup GUIs
 *   H2SalesLogger    — embedded H2 sales ledger (optional)
 *
 * Commands: /shopstart /shopstop /shopzone /shopreload /shoplist
 */
public class L2PAFKShop extends JavaPlugin {

    /**
     * Set at the start of onEnable; null until then.
     */
    private static L2PAFKShop instance;

    private Economy          economy;
    private LanguageManager  languageManager;
    private ShopManager      shopManager;
    private NPCManager       npcManager;
    private HologramManager  hologramManager;
    private ZoneManager      zoneManager;
    private GUIManager       guiManager;
    /**
     * After a completed enable this is either the H2 logger or the no-op logger, never null, so
     * callers need no null check.
     */
    private SalesLogger      salesLogger;

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // Assigned first so getInstance returns this object to any code run during the rest of
        // enable.
        instance = this;

        // saveDefaultConfig copies the bundled config only when no file exists;
        // ensureConfigDefaults then adds keys an older file lacks.
        saveDefaultConfig();
        ensureConfigDefaults();

        languageManager = new LanguageManager(this);
        languageManager.load();

        // Without an economy the plugin disables itself and returns before any manager, command or
        // listener is set up, which is why onDisable checks for null.
        if (!setupEconomy()) {
            getLogger().severe("Vault economy not found! Disabling L2P AFK Shop.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Core managers
        zoneManager     = new ZoneManager(this);
        hologramManager = new HologramManager(this);
        npcManager      = new NPCManager(this);
        shopManager     = new ShopManager(this);
        guiManager      = new GUIManager(this);
        // The sales logger is chosen last, from the config that was already filled with defaults
        // above.
        salesLogger     = setupSalesLogger();

        // Commands
        getCommand("shopstart").setExecutor(new ShopStartCommand(this));
        getCommand("shopstop") .setExecutor(new ShopStopCommand(this));
        // One instance serves as both executor and tab completer for /shopzone.
        ShopZoneCommand zoneCmd = new ShopZoneCommand(this);
        getCommand("shopzone").setExecutor(zoneCmd);
        getCommand("shopzone").setTabCompleter(zoneCmd);
        getCommand("shopreload").setExecutor(new ShopReloadCommand(this));
        getCommand("shoplist") .setExecutor(new ShopListCommand(this));

        // Listeners
        getServer().getPluginManager().registerEvents(new PlayerFreezeListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this),  this);
        getServer().getPluginManager().registerEvents(new ShopNPCInteractListener(this), this);
        // This registers the listener's annotated handlers; ItemsAdder furniture events are hooked
        // separately below on another instance of the same class.
        getServer().getPluginManager().registerEvents(new ItemsAdderShopListener(this), this);
        getServer().getPluginManager().registerEvents(new ShopBlockInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new ShopZoneSitListener(this), this);
        getServer().getPluginManager().registerEvents(new ZoneEnterLeaveListener(this), this);

        // Register ItemsAdder furniture events via reflection at LOWEST priority.
        registerItemsAdderEventListeners();

        // Only logs here; enabling or disabling ItemsAdder does not change any field in this
        // class.
        Plugin ia = getServer().getPluginManager().getPlugin("ItemsAdder");
        if (ia == null || !ia.isEnabled()) {
            getLogger().info("ItemsAdder not found — using vanilla barrel shop display.");
        }

        getLogger().info("L2P AFK Shop v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        // Open shops are closed before the sales logger is shut down.
        if (shopManager != null) shopManager.closeAllShops();
        if (salesLogger != null) salesLogger.shutdown();
        getLogger().info("L2P AFK Shop disabled.");
    }

    /**
     * The type is trimmed and lowercased, so " H2 " selects H2. "none" or a blank value gives the
     * no-op logger, and any other value such as "mysql" logs a warning and also falls back to
     * no-op.
     */
    private SalesLogger setupSalesLogger() {
        String type = getConfig().getString("database.type", "h2").trim().toLowerCase();
        if (type.equals("none") || type.isEmpty()) {
            return new NoOpSalesLogger();
        }
        if (type.equals("h2")) {
            H2SalesLogger h2 = new H2SalesLogger(this);
            h2.init();
            return h2;
        }
        getLogger().warning("Unknown database.type '" + type + "', using none. Supported: h2, none. MySQL planned.");
        return new NoOpSalesLogger();
    }

    // ── Config defaults ────────────────────────────────────────────────────────

    public void ensureConfigDefaults() {
        // Tracks whether any key was added so the file is written only when something changed, not
        // on every enable or reload.
        boolean changed = false;
        if (!getConfig().contains("language"))         { getConfig().set("language",          "auto");  changed = true; }
        if (!getConfig().contains("default-language")) { getConfig().set("default-language",  "en");    changed = true; }
        if (!getConfig().contains("debug-gui-clicks")) { getConfig().set("debug-gui-clicks",  false);   changed = true; }
        if (!getConfig().contains("database.type"))    { getConfig().set("database.type",      "h2");    changed = true; }
        // An empty furniture id is the default written for new configs.
        if (!getConfig().contains("shop-display.furniture-id")) {
            getConfig().set("shop-display.furniture-id", "");
            changed = true;
        }
        if (!getConfig().contains("shop-display.fallback-material")) {
            getConfig().set("shop-display.fallback-material", "BARREL");
            changed = true;
        }
        if (changed) saveConfig();
    }

    // ── ItemsAdder furniture event registration ────────────────────────────────

    private void registerItemsAdderEventListeners() {
        Plugin itemsAdder = getServer().getPluginManager().getPlugin("ItemsAdder");
        if (itemsAdder == null) return;
        Listener listener = new ItemsAdderShopListener(this);
        try {
            // The event classes are resolved through ItemsAdder's own class loader, since this
            // plugin's loader may not see them.
            ClassLoader loader = itemsAdder.getClass().getClassLoader();
            String[] eventClasses = {
                "dev.lone.itemsadder.api.Events.FurnitureInteractEvent",
                "dev.lone.itemsadder.api.Events.FurnitureBreakEvent"
            };
            for (String className : eventClasses) {
                Class<?> eventClass = Class.forName(className, true, loader);
                // Bukkit events expose a static getHandlerList, so it is invoked with a null
                // receiver.
                Method getHandlerList = eventClass.getMethod("getHandlerList");
                HandlerList list = (HandlerList) getHandlerList.invoke(null);
                // The executor lambda forwards every event of the class to onItemsAdderEvent.
                // LOWEST priority runs it before other listeners, and ignoreCancelled false means
                // cancelled events are delivered too.
                RegisteredListener rl = new RegisteredListener(
                    listener,
                    (l, ev) -> ((ItemsAdderShopListener) l).onItemsAdderEvent(ev),
                    EventPriority.LOWEST,
                    this,
                    false
                );
                list.register(rl);
            }
        } catch (Exception e) {
            getLogger().warning("Could not register ItemsAdder event listeners: " + e.getMessage());
        }
    }

    // ── Economy ────────────────────────────────────────────────────────────────

    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp =
            getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    // ── Getters ────────────────────────────────────────────────────────────────

    public static L2PAFKShop   getInstance()           { return instance; }
    public Economy             getEconomy()            { return economy; }
    public LanguageManager     getLanguageManager()    { return languageManager; }
    public ShopManager         getShopManager()        { return shopManager; }
    public NPCManager          getNpcManager()         { return npcManager; }
    public HologramManager     getHologramManager()    { return hologramManager; }
    public ZoneManager         getZoneManager()        { return zoneManager; }
    public GUIManager          getGuiManager()         { return guiManager; }
    public SalesLogger         getSalesLogger()        { return salesLogger; }

    // ── Utility ────────────────────────────────────────────────────────────────

    /** Legacy colorize: converts &-codes to §. */
    public static String colorize(String s) {
        // Every '&' is replaced, including ones not followed by a colour code, and null becomes an
        // empty string.
        return s == null ? "" : s.replace("&", "§");
    }

    // ── Language shortcuts (delegate to LanguageManager) ──────────────────────

    /**
     * Returns a language-resolved, colorized message for the given sender.
     */
    public String msg(CommandSender sender, String key, String... replacements) {
        // Used before the language manager exists, for example if a message is asked for during
        // early enable, and shows the raw key instead.
        if (languageManager == null) return colorize("&cMissing message: " + key);
        return languageManager.message(sender, key, replacements);
    }

    /** Message shortcut without a sender. */
    public String msg(String key, String... replacements) {
        // Goes to the sender overload with no sender, so the text comes in the default language.
        return msg(null, key, replacements);
    }

    /** GUI-string shortcut for a specific player. */
    public String gui(Player player, String key, String fallback) {
        // Without a language manager the caller's fallback text is colorized and returned
        // unchanged.
        if (languageManager == null) return colorize(fallback);
        return languageManager.gui(player, key, fallback);
    }
}
