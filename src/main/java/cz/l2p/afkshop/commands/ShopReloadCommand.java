/*
 * Handles /shopreload for admins by reloading the config, language files and zones in a fixed
 * order. Active shops are not touched.
 */
package cz.l2p.afkshop.commands;

import cz.l2p.afkshop.L2PAFKShop;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ShopReloadCommand implements CommandExecutor {

    private final L2PAFKShop plugin;

    public ShopReloadCommand(L2PAFKShop plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("playershop.admin")) {
            sender.sendMessage(plugin.msg(sender, "no-permission")); return true;
        }
        // The config is reread first and its defaults are filled before languages and zones
        // reload, so both read the fresh file.
        plugin.reloadConfig();
        plugin.ensureConfigDefaults();
        plugin.getLanguageManager().load();
        plugin.getZoneManager().reloadZones();
        plugin.getLogger().info("[L2PAFKShop] Config, languages and zones reloaded by " + sender.getName());
        sender.sendMessage(plugin.msg(sender, "reloaded"));
        return true;
    }
}
