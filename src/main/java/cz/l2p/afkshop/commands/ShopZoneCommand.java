/*
 * Handles the admin /shopzone command and its tab completion. The first argument selects a
 * subcommand, and any other word is treated as a zone name to activate. Corner, spot and zone
 * state all live in the zone manager: pos1 and pos2 store corners that create later turns into a
 * named zone. Subcommands that read the sender's location require a player, while delete, list,
 * set and activation by bare name also work from the console.
 */
package cz.l2p.afkshop.commands;

import cz.l2p.afkshop.L2PAFKShop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /shopzone [name|pos1|pos2|create|delete|list|set|setspot]
 *
 * pos1    — set corner 1 (walk to location, run command)
 * pos2    — set corner 2
 * create  — create a named zone from pos1/pos2; also activates it if no zone is active yet
 * delete  — delete a named zone
 * list    — list all saved zones
 * set     — activate a named zone
 * setspot — set the shop spot at the current location
 * — bare — activate an existing zone by name
 * (no args) — usage
 */
public class ShopZoneCommand implements CommandExecutor, TabCompleter {

    private final L2PAFKShop plugin;
    /**
     * First-argument suggestions for tab completion; the bare zone-name form is not listed.
     */
    private static final List<String> SUBS = Arrays.asList(
        "pos1", "pos2", "create", "delete", "list", "set", "setspot");

    public ShopZoneCommand(L2PAFKShop plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("playershop.admin")) {
            sender.sendMessage(plugin.msg(sender, "no-permission")); return true;
        }
        // With no arguments only the usage message is sent.
        if (args.length < 1) {
            sender.sendMessage(plugin.msg(sender, "zone-usage")); return true;
        }

        // Lowercasing with Locale.ROOT makes "POS1" match on any server locale. args[1] and the
        // bare name keep their original case.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "pos1" -> {
                // Corners come from the player's current location, so the console is refused.
                if (!(sender instanceof Player)) { sender.sendMessage(plugin.msg(sender, "players-only")); return true; }
                plugin.getZoneManager().setPos1(((Player) sender).getLocation());
                sender.sendMessage(plugin.msg(sender, "zone-pos1")); return true;
            }
            case "pos2" -> {
                if (!(sender instanceof Player)) { sender.sendMessage(plugin.msg(sender, "players-only")); return true; }
                plugin.getZoneManager().setPos2(((Player) sender).getLocation());
                sender.sendMessage(plugin.msg(sender, "zone-pos2")); return true;
            }
            case "create" -> {
                // The argument count is checked before the sender type, so the console without a
                // name sees usage rather than players-only.
                if (args.length < 2) { sender.sendMessage(plugin.msg(sender, "zone-usage")); return true; }
                if (!(sender instanceof Player)) { sender.sendMessage(plugin.msg(sender, "players-only")); return true; }
                String createName = args[1];
                // createZone returning false is always reported as missing corners.
                if (plugin.getZoneManager().createZone(createName)) {
                    plugin.getLogger().info("[Zone] Zone '" + createName + "' created by " + sender.getName());
                    String active = plugin.getZoneManager().getZoneName();
                    // The first zone created while none is active is activated at once; otherwise
                    // the current active zone is kept and named in the reply.
                    if (active == null || active.isEmpty()) {
                        plugin.getZoneManager().setZoneName(createName);
                        sender.sendMessage(plugin.msg(sender, "zone-created-active", "{zone}", createName));
                    } else {
                        sender.sendMessage(plugin.msg(sender, "zone-created", "{zone}", createName, "{active}", active));
                    }
                } else {
                    sender.sendMessage(plugin.msg(sender, "zone-need-corners"));
                }
                return true;
            }
            case "delete" -> {
                // Delete needs no location, so the console can use it. A missing name gives
                // zone-not-found.
                if (args.length < 2) { sender.sendMessage(plugin.msg(sender, "zone-usage")); return true; }
                String delName = args[1];
                if (plugin.getZoneManager().deleteZone(delName)) {
                    plugin.getLogger().info("[Zone] Zone '" + delName + "' deleted by " + sender.getName());
                    sender.sendMessage(plugin.msg(sender, "zone-deleted", "{zone}", delName));
                } else {
                    sender.sendMessage(plugin.msg(sender, "zone-not-found", "{zone}", delName));
                }
                return true;
            }
            case "setspot" -> {
                if (!(sender instanceof Player)) { sender.sendMessage(plugin.msg(sender, "players-only")); return true; }
                plugin.getZoneManager().setShopSpot(((Player) sender).getLocation());
                plugin.getLogger().info("[Zone] Shop spot set by " + sender.getName());
                sender.sendMessage(plugin.msg(sender, "zone-spot-set")); return true;
            }
            case "list" -> {
                List<String> names = plugin.getZoneManager().listZoneNames();
                if (names.isEmpty()) {
                    sender.sendMessage(plugin.msg(sender, "zone-list-empty"));
                } else {
                    sender.sendMessage(plugin.msg(sender, "zone-list",
                        "{zones}", String.join("&7, &e", names)));
                }
                return true;
            }
            case "set" -> {
                if (args.length < 2) { sender.sendMessage(plugin.msg(sender, "zone-usage")); return true; }
                String setName = args[1];
                // Only an existing zone can be activated; otherwise the reply is zone-not-found
                // and the active zone stays the same.
                if (!plugin.getZoneManager().zoneExists(setName)) {
                    sender.sendMessage(plugin.msg(sender, "zone-not-found", "{zone}", setName));
                    return true;
                }
                plugin.getZoneManager().setZoneName(setName);
                // The actor is added to the log only for players; console changes log just the
                // zone name.
                plugin.getLogger().info("[Zone] Active shop zone set to: " + setName
                    + (sender instanceof Player ? " by " + sender.getName() : ""));
                sender.sendMessage(plugin.msg(sender, "zone-set", "{zone}", setName));
                return true;
            }
            default -> {
                // Bare zone name — activate existing zone
                String name = args[0];
                if (plugin.getZoneManager().zoneExists(name)) {
                    plugin.getZoneManager().setZoneName(name);
                    plugin.getLogger().info("[Zone] Active shop zone set to: " + name
                        + (sender instanceof Player ? " by " + sender.getName() : ""));
                    sender.sendMessage(plugin.msg(sender, "zone-set", "{zone}", name));
                } else {
                    sender.sendMessage(plugin.msg(sender, "zone-not-found", "{zone}", name));
                }
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String alias, String[] args) {
        // Senders without playershop.admin get no suggestions.
        if (!sender.hasPermission("playershop.admin")) return Collections.emptyList();
        if (args.length == 1) return filter(SUBS, args[0]);
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            // Only set and delete suggest existing zone names for the second argument.
            if ("set".equals(sub) || "delete".equals(sub)) {
                return filter(plugin.getZoneManager().listZoneNames(), args[1]);
            }
            // create suggests a literal placeholder, because a new name cannot be predicted.
            if ("create".equals(sub)) return Collections.singletonList("<name>");
        }
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match, so "P" yields pos1 and pos2. A null prefix matches every
     * option, and the result is a new mutable list.
     */
    private static List<String> filter(List<String> options, String prefix) {
        String p = prefix == null ? "" : prefix.toLowerCase(Locale.ROOT);
        return options.stream()
            .filter(s -> s.toLowerCase(Locale.ROOT).startsWith(p))
            .collect(Collectors.toCollection(ArrayList::new));
    }
}
