/*
 * Checks the zone-border messages and their two-second cooldown, and that sitting on players in
 * the zone is blocked unless the config allows it.
 */
package cz.l2p.afkshop;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ZoneListenerTest extends ServerTest {

    @Test
    void crossingTheBorderIsAnnouncedAtMostOnceInTwoSeconds() throws Exception {
        start();
        run(ZONE);
        assertHas(run("join bob", "move bob 5 64 0"), "[to bob] §aYou entered the shop zone.");
        // Waiting past two seconds lets the leave message through, while re-entering right after
        // it stays silent.
        Thread.sleep(2100);
        String out = run("move bob 20 64 0", "move bob 5 64 0");
        assertHas(out, "[to bob] §eYou left the shop zone.");
        assertLacks(out, "entered");
    }

    @Test
    void nothingSitsOnPlayersInTheZoneUnlessTheConfigAllowsIt() throws Exception {
        start();
        String out = run(lines(ZONE, new String[] {"join bob", "join carol", "mount carol bob", "move bob 50 64 50",
            "mount carol bob"}));
        assertHas(out, "(mount cancelled)", "[to carol] §cYou can't sit on players in the shop zone.", "carol mounted bob");
        // The rewrite keeps shop-zone market so the zone is still active after the reload.
        Files.writeString(dataFile("config.yml").toPath(), "block-sit-in-zone: false\nshop-zone: market\n");
        assertHas(run("cmd admin /shopreload", "move bob 0 64 0", "mount carol bob"), "carol mounted bob");
    }
}
