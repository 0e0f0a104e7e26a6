/*
 * Checks enabling and the files and commands it sets up, disabling when no economy is found, and
 * shutting down with a shop open.
 */
package cz.l2p.afkshop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends ServerTest {

    @Test
    void enablesWritesItsFilesAndRegistersItsCommands() throws Exception {
        String log = start();
        // All five commands run from the console. /shopstart needs a player, and /shopzone without
        // arguments prints its usage.
        String out = run("cmd console /shopstart", "cmd console /shopstop", "cmd console /shopzone",
            "cmd console /shoplist", "cmd console /shopreload");
        assertTrue(dataFile("config.yml").isFile() && dataFile("lang/en.yml").isFile() && dataFile("lang/cs.yml").isFile());
        assertHas(log, "L2P AFK Shop v1.0.0 enabled!");
        assertHas(out, "[to CONSOLE] §cOnly players can use this command.", "Usage: /shopzone",
            "There are no open shops.", "Config, languages and zones reloaded.");
        assertLacks(out, "unknown command", "Missing message");
    }

    @Test
    void disablesItselfWithoutAnEconomy() throws Exception {
        assertHas(start("--no-economy"), "Vault economy not found! Disabling L2P AFK Shop.");
        // Once the plugin is disabled, the server refuses its commands.
        assertHas(run("cmd console /shoplist"), "! cannot run /shoplist: L2PAFKShop is disabled");
    }

    @Test
    void stoppingTheServerClosesOpenShopsAndGivesTheItemsBack() throws Exception {
        start();
        run(SHOP);
        String out = run("stop");
        assertHas(out, "[to alice] §eYour shop is closed. Unsold items were returned.", "L2P AFK Shop disabled.");
        // The server has already stopped, so clearing it keeps the after-each hook from stopping
        // it again.
        server = null;
    }
}
