/*
 * Turns a right-click on a shop display entity into opening that shop's browse GUI, or into an
 * own-shop message when the owner clicks. The clicked entity is first mapped to its main furniture
 * entity UUID, so a click on any entity of the furniture finds the shop.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ShopNPCInteractListener implements Listener {

    private final L2PAFKShop plugin;

    public ShopNPCInteractListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST priority runs this before other listeners, and ignoreCancelled = false means it still
     * acts when an earlier handler has already cancelled the click.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        Entity entity = event.getRightClicked();
        if (entity instanceof Player)
            return;
        UUID shopEntityUuid = plugin.getNpcManager().resolveFurnitureToMainEntityUuid(entity);
        ActiveShop shop = plugin.getShopManager().getShopByMob(shopEntityUuid);
        if (shop == null)
            return;
        Player player = event.getPlayer();
        // The click is cancelled for the owner as well, so the vanilla interaction never happens
        // on a shop display.
        event.setCancelled(true);
        if (shop.getOwnerUUID().equals(player.getUniqueId())) {
            player.sendMessage(plugin.msg(player, "shop-own-click"));
            return;
        }
        // The GUI opens on a later tick through runTask, not during the event.
        new BukkitRunnable() {
            @Override
            public void run() {
                plugin.getGuiManager().openBrowse(player, shop);
            }
        }.runTask(plugin);
    }
}
