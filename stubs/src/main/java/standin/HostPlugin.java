// The stand-in server program: a plug-in the host itself provides (Vault, ItemsAdder, DecentHolograms).
package standin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** Its API classes live on the host class path, so its class loader finds them. */
final class HostPlugin extends JavaPlugin {

    HostPlugin(Server server, File pluginsFolder, String name) {
        init(server, new PluginDescriptionFile(name, "stand-in", HostPlugin.class.getName()), new File(pluginsFolder, name), null);
    }
}
