/*
 * Handles /shopstart. It checks that the sender is a player with playershop.use and no open shop,
 * and that an active zone is set and contains the player. Only then does it open the setup GUI,
 * and each refusal is logged and reported to the player.
 */
package cz.l2p.afkshop.commands;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopStartCommand implements CommandExecutor {

    private final L2PAFKShop plugin;

    public ShopStartCommand(L2PAFKShop plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg(sender, "players-only")); return true;
        }
        if (!player.hasPermission("playershop.use")) {
            player.sendMessage(plugin.msg(player, "no-permission")); return true;
        }
        // One shop per player; a second /shopstart while a shop is open is refused.
        if (plugin.getShopManager().hasShop(player)) {
            player.sendMessage(plugin.msg(player, "shop-already-open")); return true;
        }
        String zone = plugin.getZoneManager().getZoneName();
        // A null or empty zone name means no zone has been activated yet.
        if (zone == null || zone.isEmpty()) {
            plugin.getLogger().info("[ShopStart] " + player.getName() + " denied (no zone set)");
            player.sendMessage(plugin.msg(player, "no-zone-set")); return true;
        }
        if (!plugin.getZoneManager().isPlayerInZoneNoBypass(player)) {
            plugin.getLogger().info("[ShopStart] " + player.getName() + " denied (not in zone: " + zone + ")");
            player.sendMessage(plugin.msg(player, "not-in-zone", "{zone}", zone)); return true;
        }
        plugin.getLogger().info("[ShopStart] " + player.getName() + " opened setup (in zone: " + zone + ")");
        // Only the setup GUI opens here; this command does not create the shop.
        plugin.getGuiManager().openSetup(player);
        return true;
    }
}
