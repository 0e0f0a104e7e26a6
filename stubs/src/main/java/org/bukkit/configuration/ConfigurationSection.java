// Stand-in for the Bukkit server API (org.bukkit.configuration.ConfigurationSection), written for this project's stand-in server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values in nested LinkedHashMaps, addressed by dot paths. Missing values fall back to the
 * defaults section, except where the caller passes its own default.
 */
public class ConfigurationSection {

    protected final Map<String, Object> map;
    protected ConfigurationSection defaults;

    protected ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    /** The keys directly in this section (the plug-in asks only for those). */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public boolean contains(String path) { return get(path) != null; }

    private Object get(String path) {
        Object value = find(path);
        return value != null || defaults == null ? value : defaults.get(path);
    }

    private Object get(String path, Object def) {
        Object value = find(path);
        return value != null ? value : def;
    }

    private Object find(String path) {
        Object current = map;
        for (String key : path.split("\\.", -1)) {
            if (!(current instanceof Map<?, ?> m)) return null;
            current = m.get(key);
        }
        return current;
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = m.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                m.put(keys[i], next);
            }
            m = (Map<String, Object>) next;
        }
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], normalise(value));
    }

    /** Maps become LinkedHashMaps with String keys, collections ArrayLists. */
    private static Object normalise(Object value) {
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> copy = new LinkedHashMap<>();
            m.forEach((k, v) -> copy.put(String.valueOf(k), normalise(v)));
            return copy;
        }
        if (value instanceof Collection<?> c) {
            List<Object> copy = new ArrayList<>();
            c.forEach(v -> copy.add(normalise(v)));
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(path);
        ConfigurationSection def = defaults == null ? null : defaults.getConfigurationSection(path);
        if (value instanceof Map) return new ConfigurationSection((Map<String, Object>) value, def);
        return value == null ? def : null;
    }

    public String getString(String path) { return string(get(path), null); }
    public String getString(String path, String def) { return string(get(path, def), def); }

    private static String string(Object value, String def) {
        return value == null || value instanceof Map ? def : value.toString();
    }

    /**
     * A value that is present but not a number gives 0 in this stub, whereas Bukkit then takes the
     * number from the defaults, so "abc" over a default of 5 gives 0 here and 5 there;
     * getDouble(path) behaves the same way.
     */
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    /** Missing gives an empty list; entries that are not scalars are left out. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> raw) {
            for (Object o : raw) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) list.add(o.toString());
            }
        }
        return list;
    }
}
