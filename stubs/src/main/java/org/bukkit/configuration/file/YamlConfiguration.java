// Stand-in for the Bukkit server API (org.bukkit.configuration.file.YamlConfiguration), written for this project's stand-in server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

    public YamlConfiguration() {
        super(new LinkedHashMap<>(), null);
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (FileNotFoundException | NoSuchFileException e) {
            return new YamlConfiguration();
        } catch (IOException | RuntimeException e) {
            if (Bukkit.getServer() != null) Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    /** Top-level keys with dots become nested sections, as set() does. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // In this stub, malformed YAML throws out of this Reader overload and only the File
        // overload above catches it, whereas Bukkit's Reader overload logs the error and returns
        // an empty configuration.
        if (new Yaml().load(reader) instanceof Map<?, ?> data) {
            data.forEach((k, v) -> config.set(String.valueOf(k), v));
        }
        return config;
    }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) Files.createDirectories(parent.toPath());
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        options.setIndent(2);
        String text = map.isEmpty() ? "" : new Yaml(options).dump(map);
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }
}
