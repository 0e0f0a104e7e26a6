// Stand-in for the Bukkit server API (org.bukkit.plugin.java.JavaPlugin), written for this project's stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private YamlConfiguration config;
    private boolean enabled;

    /** Called by the host once, right after construction; classLoader null means no bundled resources. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.logger = server.createLogger(description.getName());
    }

    public void onEnable() {}

    public void onDisable() {}

    /** Sets the flag first, then calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        // Public here, while Bukkit's JavaPlugin.setEnabled is protected and is called by the
        // server's plug-in loader.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override public final boolean isEnabled() { return enabled; }
    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Logger getLogger() { return logger; }
    public final Server getServer() { return server; }
    public final File getDataFolder() { return dataFolder; }

    /** Only this plug-in's own commands. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginManager().getCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder; the bundled config.yml supplies defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile());
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    config.setDefaults(YamlConfiguration.loadConfiguration(reader));
                }
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not read the bundled config.yml", e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile(), e);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile().exists()) saveResource("config.yml", false);
    }

    /** Copies a bundled resource into the data folder; an existing file is kept unless replace. */
    public void saveResource(String path, boolean replace) {
        // A null path fails here with a NullPointerException, while Bukkit throws an
        // IllegalArgumentException for a null or empty path.
        path = path.replace('\\', '/');
        File target = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("No bundled resource " + path + " in " + getName());
            if (target.exists() && !replace) {
                logger.warning("Not saving " + path + ": " + target + " already exists");
                return;
            }
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + path + " to " + target, e);
        }
    }

    /** A resource from the plug-in's own jar or classes directory, or null. */
    public InputStream getResource(String name) {
        // Any loader that is not a URLClassLoader, null included, yields no resource here;
        // Bukkit's plug-in class loader always exists and finds resources in the plug-in's own
        // jar.
        URL url = classLoader instanceof URLClassLoader own ? own.findResource(name) : null;
        if (url == null) return null;
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    private File configFile() { return new File(dataFolder, "config.yml"); }
}
