/*
 * Handles right-clicks on blocks that the shop manager maps to a shop: it cancels the event, sends
 * the owner the shop-own-click message, and opens the browse GUI for anyone else on a later tick.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Opens a shop when its vanilla display block is right-clicked. The block's own inventory never
 * opens.
 */
public class ShopBlockInteractListener implements Listener {

    private final L2PAFKShop plugin;

    public ShopBlockInteractListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST runs first, and ignoreCancelled false still sees clicks other handlers cancelled, so
     * this cancel lands before later handlers act.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ActiveShop shop = plugin.getShopManager().getShopByDisplayBlock(event.getClickedBlock());
        if (shop == null) return;
        event.setCancelled(true);
        Player player = event.getPlayer();
        if (shop.getOwnerUUID().equals(player.getUniqueId())) {
            player.sendMessage(plugin.msg(player, "shop-own-click"));
            return;
        }
        // Deferred with runTask, so the inventory opens after this interact event has finished.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getGuiManager().openBrowse(player, shop));
    }
}
