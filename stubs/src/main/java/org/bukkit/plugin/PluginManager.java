// Stand-in for the Bukkit server API (org.bukkit.plugin.PluginManager), written for this project's stand-in server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    /** Registers the plug-in's commands and permission defaults from its description, then enables it. */
    public void addPlugin(JavaPlugin plugin) {
        PluginDescriptionFile description = plugin.getDescription();
        plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, properties) ->
                commands.putIfAbsent(name.toLowerCase(Locale.ROOT), new PluginCommand(name, plugin)));
        description.getPermissions().forEach((permission, properties) -> permissionDefaults.put(
                permission.toLowerCase(Locale.ROOT),
                String.valueOf(properties.getOrDefault("default", "op")).toLowerCase(Locale.ROOT)));
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + description.getVersion());
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    /**
     * Only clears the enabled flag, whereas Bukkit also cancels the plug-in's tasks and
     * unregisters its listeners. Here the listeners stay listed and callEvent skips them.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error while disabling " + plugin.getName(), t);
        }
    }

    /** Last loaded first. */
    public void disablePlugins() {
        List<Plugin> all = new ArrayList<>(plugins.values());
        Collections.reverse(all);
        all.forEach(this::disablePlugin);
    }

    public PluginCommand getCommand(String label) { return commands.get(label.toLowerCase(Locale.ROOT)); }

    /** From plugin.yml: true, false or op; a permission no plug-in declares is for ops only. */
    public boolean hasDefaultPermission(String permission, boolean op) {
        // Bukkit also accepts values such as notop, but here they reach the default branch and act
        // like op.
        return switch (permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op")) {
            case "true" -> true;
            case "false" -> false;
            default -> op;
        };
    }

    /** Every public or declared method annotated with @EventHandler that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            Class<?> eventClass = method.getParameterTypes()[0];
            method.setAccessible(true);
            EventExecutor executor = (l, event) -> {
                if (!eventClass.isInstance(event)) return;
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception cause ? cause : e;
                }
            };
            // Lists are keyed by the exact parameter class, and callEvent reads the list of the
            // event's own class, so a handler taking a superclass never fires. Bukkit registers
            // with the class that declares getHandlerList and rejects classes that lack one.
            HandlerList.of(eventClass).register(
                    new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    /** Runs the handlers of enabled plug-ins by priority; a handler's exception is logged, not thrown. */
    public void callEvent(Event event) {
        for (RegisteredListener registered : event.getHandlers().getRegisteredListeners()) {
            Plugin plugin = registered.getPlugin();
            if (!plugin.isEnabled()) continue;
            try {
                registered.callEvent(event);
            } catch (Throwable t) {
                plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + plugin.getName() + " v" + plugin.getDescription().getVersion(), t);
            }
        }
    }
}
