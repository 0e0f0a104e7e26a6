/*
 * Handles /shopstop for players with playershop.use. It checks that the player has an open shop,
 * then asks the shop manager to close it.
 */
package cz.l2p.afkshop.commands;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopStopCommand implements CommandExecutor {

    private final L2PAFKShop plugin;

    public ShopStopCommand(L2PAFKShop plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg(sender, "players-only")); return true;
        }
        if (!player.hasPermission("playershop.use")) {
            player.sendMessage(plugin.msg(player, "no-permission")); return true;
        }
        if (!plugin.getShopManager().hasShop(player)) {
            player.sendMessage(plugin.msg(player, "shop-no-active")); return true;
        }
        // No confirmation is sent from this command.
        plugin.getShopManager().closeShop(player, false);
        return true;
    }
}
