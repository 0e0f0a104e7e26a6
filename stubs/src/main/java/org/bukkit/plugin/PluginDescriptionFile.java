// Stand-in for the Bukkit server API (org.bukkit.plugin.PluginDescriptionFile), written for this project's stand-in server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, main, version, and the properties of each command and permission. */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    /**
     * These are raw property maps, whereas Bukkit's getPermissions returns a list of Permission
     * objects.
     */
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public PluginDescriptionFile(InputStream in) {
        // Bad input throws IllegalArgumentException here, while Bukkit's constructor throws
        // InvalidDescriptionException.
        if (!(new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8)) instanceof Map<?, ?> yml)) {
            throw new IllegalArgumentException("plugin.yml holds no map");
        }
        // Values are taken by toString, without Bukkit's check on which characters a name may
        // hold.
        name = required(yml, "name");
        version = required(yml, "version");
        main = required(yml, "main");
        readSection(yml.get("commands"), commands);
        readSection(yml.get("permissions"), permissions);
    }

    private static String required(Map<?, ?> yml, String key) {
        Object value = yml.get(key);
        if (value == null) throw new IllegalArgumentException("plugin.yml lacks " + key);
        return value.toString();
    }

    private static void readSection(Object raw, Map<String, Map<String, Object>> into) {
        if (!(raw instanceof Map<?, ?> section)) return;
        section.forEach((key, value) -> {
            Map<String, Object> properties = new LinkedHashMap<>();
            if (value instanceof Map<?, ?> m) m.forEach((k, v) -> properties.put(String.valueOf(k), v));
            into.put(String.valueOf(key), properties);
        });
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    public Map<String, Map<String, Object>> getPermissions() { return permissions; }
}
