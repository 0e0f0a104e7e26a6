/*
 * Handles a player leaving the server. Any shop they own is closed through the shop manager, and
 * then the browse GUI and the setup GUI both drop their state for that player.
 */
package cz.l2p.afkshop.listeners;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Closes the shop of an owner who leaves and drops the player's GUI state.
 */
public class PlayerQuitListener implements Listener {

    private final L2PAFKShop plugin;

    public PlayerQuitListener(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // The shop is closed before the GUI state is dropped. ShopOwnerTest shows the result: the
        // display block is gone, and on rejoin the owner has the items back and stands where they
        // started.
        plugin.getShopManager().closeShop(player, true);
        plugin.getGuiManager().getBrowseGUI().cleanup(player);
        plugin.getGuiManager().getSetupGUI().cleanup(player);
    }
}
