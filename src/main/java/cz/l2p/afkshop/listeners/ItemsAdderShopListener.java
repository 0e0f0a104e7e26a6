/*
 * Routes ItemsAdder furniture interact and break events, which arrive as plain Bukkit events, to
 * handlers that call the events' methods by reflection. Each handler asks NPCManager to map the
 * touched entity to the main furniture entity UUID, then looks up the shop stored under that UUID
 * and cancels the event when a shop exists. For an interaction, the owner gets an own-shop message
 * and any other player gets the browse GUI. Breaking a shop display is always cancelled, with a
 * message to the player. Any reflective failure ends the handler silently.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles interaction with ItemsAdder furniture shop NPCs.
 * Uses reflection to avoid hard dependency on ItemsAdder.
 */
public class ItemsAdderShopListener implements Listener {

    /**
     * These names are compared with the event's exact runtime class name, so a subclass of either
     * event matches neither branch and is ignored.
     */
    private static final String FURNITURE_INTERACT = "dev.lone.itemsadder.api.Events.FurnitureInteractEvent";
    private static final String FURNITURE_BREAK = "dev.lone.itemsadder.api.Events.FurnitureBreakEvent";
    private final L2PAFKShop plugin;

    public ItemsAdderShopListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    public void onItemsAdderEvent(Event event) {
        String name = event.getClass().getName();
        if (FURNITURE_INTERACT.equals(name)) {
            handleFurnitureInteract(event);
        } else if (FURNITURE_BREAK.equals(name)) {
            handleFurnitureBreak(event);
        }
    }

    private void handleFurnitureInteract(Event event) {
        try {
            // When the entity is not part of furniture, resolveFurnitureToMainEntityUuid returns
            // the entity's own UUID, so armor-stand displays are found the same way.
            Entity entity = invokeGetBukkitEntity(event);
            if (entity == null) return;
            UUID shopEntityUuid = plugin.getNpcManager().resolveFurnitureToMainEntityUuid(entity);
            ActiveShop shop = plugin.getShopManager().getShopByMob(shopEntityUuid);
            if (shop == null) return;
            // The event is cancelled before the player lookup, so it stays cancelled even if
            // getPlayer yields nothing and the handler returns.
            setCancelled(event, true);
            Player player = invokeGetPlayer(event);
            if (player == null) return;
            if (shop.getOwnerUUID().equals(player.getUniqueId())) {
                player.sendMessage(plugin.msg(player, "shop-own-click"));
                return;
            }
            // runTask opens the GUI on a later server tick instead of inside the event call.
            new BukkitRunnable() {
                @Override
                public void run() {
                    plugin.getGuiManager().openBrowse(player, shop);
                }
            }.runTask(plugin);
        } catch (Exception ignored) {
        }
    }

    private void handleFurnitureBreak(Event event) {
        try {
            Entity entity = invokeGetBukkitEntity(event);
            if (entity == null) return;
            UUID shopEntityUuid = plugin.getNpcManager().resolveFurnitureToMainEntityUuid(entity);
            ActiveShop shop = plugin.getShopManager().getShopByMob(shopEntityUuid);
            if (shop != null) {
                setCancelled(event, true);
                Player player = invokeGetPlayer(event);
                if (player != null)
                    player.sendMessage(plugin.msg(player, "shop-display-cannot-break"));
            }
        } catch (Exception ignored) {
        }
    }

    private static Entity invokeGetBukkitEntity(Event event) throws Exception {
        // getMethod also finds inherited public methods. If the method is missing it throws, and
        // the callers' catch blocks absorb that.
        Method m = event.getClass().getMethod("getBukkitEntity");
        Object result = m.invoke(event);
        // Any result that is not an Entity, including null, becomes null so callers can return
        // early.
        return result instanceof Entity ? (Entity) result : null;
    }

    private static Player invokeGetPlayer(Event event) throws Exception {
        Method m = event.getClass().getMethod("getPlayer");
        Object result = m.invoke(event);
        return result instanceof Player ? (Player) result : null;
    }

    private static void setCancelled(Event event, boolean cancel) throws Exception {
        Method m = event.getClass().getMethod("setCancelled", boolean.class);
        m.invoke(event, cancel);
    }
}
