/*
 * Handles /shoplist for admins. After the playershop.admin check it asks the shop manager for all
 * active shops and prints a header plus one line per shop with the owner name and used slot count.
 * An empty collection gives a no-shops message instead.
 */
package cz.l2p.afkshop.commands;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import java.util.Collection;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ShopListCommand implements CommandExecutor {

    private final L2PAFKShop plugin;

    public ShopListCommand(L2PAFKShop plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("playershop.admin")) {
            sender.sendMessage(plugin.msg(sender, "no-permission")); return true;
        }
        Collection<ActiveShop> shops = plugin.getShopManager().getAllShops();
        if (shops.isEmpty()) {
            sender.sendMessage(plugin.msg(sender, "no-active-shops")); return true;
        }
        sender.sendMessage(plugin.msg(sender, "shop-list-header"));
        for (ActiveShop shop : shops) {
            sender.sendMessage(plugin.msg(sender, "shop-list-entry",
                "{player}", shop.getOwnerName(),
                "{items}", String.valueOf(shop.getUsedSlots())
            ));
        }
        // Returning true on every path stops Bukkit from printing the command's usage text.
        return true;
    }
}
