/*
 * Covers /shopzone: creating, listing, activating and deleting zones, their persistence across a
 * restart, tab completion, the one-world rule for corners, and the admin permission.
 */
package cz.l2p.afkshop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ZoneCommandTest extends ServerTest {

    @Test
    void adminCreatesListsActivatesAndDeletesZonesThatSurviveARestart() throws Exception {
        start();
        assertHas(run(ZONE), "Zone §emarket§a created and set as the active zone.", "Shop spot set here.");
        // Stalls is created with its case intact but selected as stalls, and nowhere fails both
        // set and delete.
        String out = run("cmd admin /shopzone create Stalls", "cmd admin /shopzone list", "cmd admin /shopzone stalls",
            "cmd admin /shopzone set nowhere", "cmd admin /shopzone delete nowhere", "cmd admin /shopzone");
        assertHas(out, "Zone §eStalls§a created. The active zone is still §emarket§a.", "Active shop zone set to §estalls",
            "Zone §enowhere§c doesn't exist.", "Usage: /shopzone");
        // The list order is not fixed, so either order passes.
        assertTrue(out.contains("Zones: §emarket§7, §estalls") || out.contains("Zones: §estalls§7, §emarket"), out);
        run("stop");
        // Restarting checks that both zones were saved.
        start();
        // Deleting the active zone stalls leaves none active, so /shopstart is refused until
        // market is set.
        out = run("join admin", "op admin", "tab admin /shopzone se", "tab admin /shopzone delete m", "cmd admin /shopzone delete stalls",
            "cmd admin /shopstart", "cmd admin /shopzone set market", "cmd admin /shopstart");
        assertHas(out, "tab: set, setspot", "tab: market", "Zone §estalls§a deleted.", "No shop zone is set.",
            "Active shop zone set to §emarket", "admin opened setup (in zone: market)");
    }

    @Test
    void zonesNeedTwoCornersInOneWorldAndTheAdminPermission() throws Exception {
        start();
        // The second corner is in world_nether, so create is refused. bob lacks the permission and
        // gets no tab suggestions.
        String out = run("join admin", "op admin", "cmd admin /shopzone create a", "cmd admin /shopzone pos1",
            "move admin 5 64 5 world_nether", "cmd admin /shopzone pos2", "cmd admin /shopzone create a",
            "cmd admin /shopzone list", "join bob", "cmd bob /shopzone list", "tab bob /shopzone ");
        assertHas(out, "Set both corners in one world first", "No zones yet.", "[to bob] §cYou don't have permission",
            "tab:\n");
        assertLacks(out, "created");
    }
}
