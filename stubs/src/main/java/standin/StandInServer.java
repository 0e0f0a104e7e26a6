// The stand-in server program: loads plug-ins as a server does and drives them by console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import dev.lone.itemsadder.api.CustomFurniture;
import dev.lone.itemsadder.api.Events.FurnitureBreakEvent;
import dev.lone.itemsadder.api.Events.FurnitureInteractEvent;
import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {

    private static final Set<String> OPTIONS = Set.of("--itemsadder", "--decentholograms", "--no-economy");

    private final File plugins;
    private final Server server;
    private final MemoryEconomy economy;
    private final CommandSender console;
    private final Map<String, Player> known = new HashMap<>();
    private final Map<Block, Inventory> containers = new HashMap<>();
    private boolean stopped;

    public StandInServer(File root, PrintStream out, String... options) {
        List<String> opts = List.of(options);
        if (!OPTIONS.containsAll(opts)) throw new IllegalArgumentException("Options: " + OPTIONS + ", given: " + opts);
        plugins = new File(root, "plugins");
        server = new Server(out);
        console = new ConsoleSender(server);
        Bukkit.setServer(server);
        CustomFurniture.reset();
        DHAPI.reset();
        Plugin vault = addHostPlugin("Vault");
        economy = opts.contains("--no-economy") ? null : new MemoryEconomy();
        if (economy != null) server.getServicesManager().register(Economy.class, economy, vault);
        if (opts.contains("--itemsadder")) addHostPlugin("ItemsAdder");
        if (opts.contains("--decentholograms")) addHostPlugin("DecentHolograms");
    }

    private Plugin addHostPlugin(String name) {
        HostPlugin plugin = new HostPlugin(server, plugins, name);
        server.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    /** Every plugins/*.jar, by file name. */
    public void loadPlugins() throws IOException {
        File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        // Jars load in file-name order only, while a Bukkit server orders plug-ins by the depend,
        // softdepend and loadbefore entries of their plugin.yml.
        Arrays.sort(jars);
        for (File jar : jars) loadPlugin(jar.toURI().toURL());
    }

    /** A jar or classes directory holding plugin.yml, in its own class loader whose parent is the host's. */
    public void loadPlugin(URL codeSource) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {codeSource}, StandInServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new IOException("no plugin.yml");
            URLConnection connection = yml.openConnection();
            connection.setUseCaches(false);
            PluginDescriptionFile description;
            try (InputStream in = connection.getInputStream()) {
                description = new PluginDescriptionFile(in);
            }
            if (server.getPluginManager().getPlugin(description.getName()) != null) {
                throw new IllegalStateException(description.getName() + " is already loaded");
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(server, description, new File(plugins, description.getName()), loader);
            server.getPluginManager().addPlugin(plugin);
        } catch (Exception | LinkageError e) {
            server.getLogger().log(Level.SEVERE, "Could not load " + codeSource, e);
        }
    }

    /** One console action, then ticks until no task is waiting (at most 20). */
    public void run(String line) {
        String text = line.stripLeading();
        if (stopped || text.isEmpty() || text.startsWith("#")) return;
        try {
            act(text.strip().split("\\s+"), text);
        } catch (RuntimeException e) {
            say("! " + (e instanceof Fail ? e.getMessage() : e.toString()));
        }
        for (int i = 0; i < 20 && !stopped && server.getScheduler().tick(); i++) { }
    }

    private void act(String[] w, String text) {
        switch (w[0]) {
            case "join" -> join(arg(w, 1), w.length > 2 ? w[2] : null);
            case "op" -> known(arg(w, 1)).setOp(true);
            case "perm" -> known(arg(w, 1)).setPermission(arg(w, 2), w.length < 4 || Boolean.parseBoolean(w[3]));
            case "money" -> {
                if (economy == null) throw new Fail("no economy");
                economy.setBalance(known(arg(w, 1)).getUniqueId(), number(arg(w, 2)));
            }
            case "give" -> give(online(arg(w, 1)), material(arg(w, 2)), w.length > 3 ? (int) number(w[3]) : 1);
            case "move" -> move(online(arg(w, 1)), location(w, 2, online(w[1]).getWorld()));
            case "cmd", "tab" -> command(sender(arg(w, 1)), rest(text, 2), w[0].equals("tab"));
            case "click" -> click(online(arg(w, 1)), (int) number(arg(w, 2)));
            case "chat" -> chat(online(arg(w, 1)), rest(text, 2));
            case "esc" -> online(arg(w, 1)).closeInventory();
            case "rightclick" -> rightClick(online(arg(w, 1)), location(w, 2, online(w[1]).getWorld()).getBlock());
            case "interact" -> interact(online(arg(w, 1)), entity(arg(w, 2)));
            case "break" -> breakBlock(online(arg(w, 1)), location(w, 2, online(w[1]).getWorld()).getBlock());
            case "mount" -> mount(entity(arg(w, 1)), online(arg(w, 2)));
            case "quit" -> quit(online(arg(w, 1)));
            case "show" -> show(known(arg(w, 1)));
            case "block" -> {
                Block block = location(w, 1, server.getWorld("world")).getBlock();
                say("block " + block.getLocation() + ": " + block.getType());
            }
            case "entities" -> entities();
            case "holograms" -> holograms();
            case "stop" -> {
                server.getPluginManager().disablePlugins();
                stopped = true;
            }
            default -> throw new Fail("unknown action " + w[0]);
        }
    }

    private void join(String name, String locale) {
        Player player = known.get(name.toLowerCase(Locale.ROOT));
        if (player != null && player.isOnline()) throw new Fail(name + " is already online");
        if (player == null) {
            player = new Player(server, name, locale == null ? "en_us" : locale, new Location(server.getWorld("world"), 0, 64, 0));
            known.put(name.toLowerCase(Locale.ROOT), player);
        } else if (locale != null) {
            player.setLocale(locale);
        }
        server.addPlayer(player);
        server.getLogger().info(name + " joined the game");
    }

    private void quit(Player player) {
        player.closeInventory();
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        server.removePlayer(player);
        server.getLogger().info(player.getName() + " left the game");
    }

    private void give(Player player, Material material, int amount) {
        if (material.isAir() || amount < 1) throw new Fail("nothing to give");
        player.getInventory().addItem(new ItemStack(material, amount)).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    /** As in the game, the player already stands at the target while the event runs; cancelled, they go back. */
    private void move(Player player, Location to) {
        Location from = player.getLocation();
        player.teleportAsync(to);
        if (!pass(new PlayerMoveEvent(player, from, to), "move")) player.teleportAsync(from);
    }

    /** In a tab line a trailing space means an empty last argument; no completer gives player names. */
    private void command(CommandSender sender, String line, boolean tab) {
        String[] parts = line.replaceFirst("^/", "").split(" ", tab ? -1 : 0);
        String label = parts[0];
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = server.getPluginManager().getCommand(label);
        if (command == null) throw new Fail("unknown command /" + label);
        Plugin plugin = command.getPlugin();
        if (!plugin.isEnabled()) throw new Fail("cannot run /" + label + ": " + plugin.getName() + " is disabled");
        try {
            if (!tab) {
                // The executor runs with no check of the command's permission, and a false result
                // sends no usage message; Bukkit's PluginCommand checks before calling the
                // executor and sends the usage after.
                if (command.getExecutor() != null) command.getExecutor().onCommand(sender, command, label, args);
                return;
            }
            List<String> options = command.getTabCompleter() == null ? null
                    : command.getTabCompleter().onTabComplete(sender, command, label, args);
            if (options == null) {
                String prefix = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
                options = new ArrayList<>();
                // Every online player whose name starts with the prefix is offered; Bukkit's
                // fallback also leaves out players that a player sender cannot see.
                for (Player p : server.getOnlinePlayers()) {
                    if (p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) options.add(p.getName());
                }
            }
            say(("tab: " + String.join(", ", options)).strip());
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Unhandled exception in /" + label + " of " + plugin.getName(), t);
        }
    }

    /** Empty cursor: pick up; onto an empty slot: place; similar stacks merge up to 64; else swap. */
    private void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        Inventory inventory = view.getInventory(rawSlot);
        if (inventory == null) throw new Fail("no raw slot " + rawSlot + " in the open view");
        int slot = view.convertSlot(rawSlot);
        ItemStack current = inventory.getItem(slot);
        ItemStack cursor = view.getCursor();
        boolean holding = !cursor.getType().isAir();
        // Only left clicks are modelled, with a fixed stack limit of 64 for every material, while
        // the game uses each material's own maximum, such as 1 for tools and 16 for ender pearls.
        InventoryAction action = current == null ? (holding ? InventoryAction.PLACE_ALL : InventoryAction.NOTHING)
                : !holding ? InventoryAction.PICKUP_ALL
                : !current.isSimilar(cursor) ? InventoryAction.SWAP_WITH_CURSOR
                : current.getAmount() < 64 ? InventoryAction.PLACE_ALL : InventoryAction.NOTHING;
        if (!pass(new InventoryClickEvent(view, rawSlot, action), "click")) return;
        if (action == InventoryAction.PLACE_ALL && current != null) {
            // When not all of the cursor fits, the rest stays on it: 10 in the slot and 60 held
            // moves 54, leaving 64 and 6, though the event said PLACE_ALL where the game would
            // report PLACE_SOME.
            int moved = Math.min(64 - current.getAmount(), cursor.getAmount());
            current.setAmount(current.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            view.setCursor(cursor);
        } else if (action != InventoryAction.NOTHING) {
            view.setCursor(current);
            inventory.setItem(slot, cursor);
        }
    }

    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        if (!pass(event, "chat")) return;
        // The line goes to every online player as "<name> message", while the game formats it with
        // the event's format, sends it only to the event's recipients, and fires the event
        // asynchronously rather than on the caller's thread.
        for (Player p : server.getOnlinePlayers()) p.sendMessage("<" + player.getName() + "> " + event.getMessage());
    }

    /** Not cancelled: a barrel opens its own inventory. */
    private void rightClick(Player player, Block block) {
        if (!pass(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block), "rightclick")) return;
        if (block.getType() == Material.BARREL) {
            player.openInventory(containers.computeIfAbsent(block, b -> Bukkit.createInventory(null, 27, "Barrel")));
        }
    }

    private void interact(Player player, Entity target) {
        if (isFurniture(target)) pass(new FurnitureInteractEvent(player, target), "interact");
        else pass(new PlayerInteractEntityEvent(player, target), "interact");
    }

    /** Furniture standing in the block breaks (unless cancelled), else the block becomes AIR. */
    private void breakBlock(Player player, Block block) {
        for (Entity entity : block.getWorld().getEntities()) {
            Location at = entity.getLocation();
            if (isFurniture(entity) && at.getBlock() == block) {
                if (pass(new FurnitureBreakEvent(player, entity), "break")) CustomFurniture.remove(entity, true);
                return;
            }
        }
        // Unlike a real server, no BlockBreakEvent fires for a plain block, so plug-ins cannot
        // cancel it, and a broken barrel's items vanish with its map entry instead of dropping.
        block.setType(Material.AIR, true);
        containers.remove(block);
    }

    private void mount(Entity rider, Player mounted) {
        if (pass(new EntityMountEvent(rider, mounted), "mount")) {
            say((rider instanceof Player p ? p.getName() : rider.getUniqueId().toString()) + " mounted " + mounted.getName());
        }
    }

    private void show(Player player) {
        say("show " + player.getName() + (player.isOnline() ? "" : " (offline)"));
        InventoryView view = player.getOpenInventory();
        // The player's own crafting view is the only one with a 5-slot top inventory.
        if (view.getTopInventory().getSize() == 5) {
            say("  open: nothing");
        } else {
            say("  open: \"" + view.getTitle() + "\" (" + view.getTopInventory().getSize() + " slots)");
            slots(view.getTopInventory());
        }
        if (!view.getCursor().getType().isAir()) say("  cursor: " + view.getCursor());
        say("  inventory:");
        slots(player.getInventory());
        say("  balance: " + (economy == null ? "no economy" : economy.format(economy.getBalance(player))));
        say("  location: " + player.getLocation());
        List<String> blind = new ArrayList<>();
        for (Player other : server.getOnlinePlayers()) {
            if (other != player && !other.canSee(player)) blind.add(other.getName());
        }
        say("  hidden from: " + (blind.isEmpty() ? "nobody" : String.join(", ", blind)));
    }

    private void slots(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) say("    slot " + i + ": " + inventory.getItem(i));
        }
    }

    private void entities() {
        List<Entity> all = allEntities();
        for (Entity entity : all) {
            CustomFurniture furniture = CustomFurniture.byAlreadySpawned(entity);
            say("entity " + entity + (furniture == null ? "" : " furniture=" + furniture.getNamespacedID()));
        }
        if (all.isEmpty()) say("no entities");
    }

    private void holograms() {
        List<Hologram> holograms = DHAPI.getHolograms();
        for (Hologram h : holograms) say("hologram " + h.getName() + " at " + h.getLocation() + ": " + String.join(" | ", h.getLines()));
        if (holograms.isEmpty()) say("no holograms");
    }

    /** Fires the event; when a handler cancelled it, prints "(what cancelled)" and returns false. */
    private <E extends Event & Cancellable> boolean pass(E event, String what) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) say("(" + what + " cancelled)");
        return !event.isCancelled();
    }

    private boolean isFurniture(Entity entity) {
        Plugin itemsAdder = server.getPluginManager().getPlugin("ItemsAdder");
        return itemsAdder != null && itemsAdder.isEnabled() && CustomFurniture.byAlreadySpawned(entity) != null;
    }

    private List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>();
        for (World world : server.getWorlds()) all.addAll(world.getEntities());
        return all;
    }

    private Player known(String name) {
        Player player = known.get(name.toLowerCase(Locale.ROOT));
        if (player == null) throw new Fail("no player " + name + " has joined");
        return player;
    }

    private Player online(String name) {
        Player player = known(name);
        if (!player.isOnline()) throw new Fail(name + " is not online");
        return player;
    }

    private CommandSender sender(String name) { return name.equalsIgnoreCase("console") ? console : online(name); }

    /** An online player's name, or a unique prefix of an entity's UUID. */
    private Entity entity(String ref) {
        Player player = known.get(ref.toLowerCase(Locale.ROOT));
        if (player != null && player.isOnline()) return player;
        List<Entity> matches = allEntities();
        matches.removeIf(e -> !e.getUniqueId().toString().startsWith(ref.toLowerCase(Locale.ROOT)));
        if (matches.size() != 1) throw new Fail((matches.isEmpty() ? "no player or entity " : "ambiguous entity ") + ref);
        return matches.get(0);
    }

    private Location location(String[] w, int i, World world) {
        double x = number(arg(w, i));
        double y = number(arg(w, i + 1));
        double z = number(arg(w, i + 2));
        return new Location(w.length > i + 3 ? server.createWorld(w[i + 3]) : world, x, y, z);
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new Fail(w[0] + ": missing argument " + i);
        return w[i];
    }

    /** The line after n words, trailing spaces kept. */
    private static String rest(String text, int n) {
        String[] parts = text.split("\\s+", n + 1);
        if (parts.length <= n || parts[n].isBlank()) throw new Fail(parts[0] + ": missing argument " + n);
        return parts[n];
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("not a number: " + s);
        }
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Fail("unknown material " + name);
        }
    }

    private void say(String line) { server.println(line); }

    /** Root is the working directory; reads console lines until stop or end of input. */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("").getAbsoluteFile(), out, args);
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !server.stopped && (line = in.readLine()) != null; ) server.run(line);
        server.run("stop");
        System.exit(0);
    }

    /** A console line that cannot be carried out. */
    private static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    private record ConsoleSender(Server server) implements CommandSender {
        @Override public void sendMessage(String message) { server.println("[to CONSOLE] " + message); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public boolean isOp() { return true; }
        @Override public String getName() { return "CONSOLE"; }
    }
}
