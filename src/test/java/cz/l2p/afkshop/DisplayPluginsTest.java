/*
 * Shows how the shop display depends on the flags the test server starts with: ItemsAdder
 * furniture in place of a block, a DecentHolograms hologram counting items, or a vanilla barrel
 * with no hologram.
 */
package cz.l2p.afkshop;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DisplayPluginsTest extends ServerTest {

    /** alice adds 5 stones at 4 each to her shop before opening it. */
    static final String[] TWO_ITEM_SHOP = lines(ZONE, SETUP, new String[] {"give alice STONE 5", "click alice 45",
        "click alice 1", "click alice 1", "chat alice 4", "click alice 40", "join bob", "money bob 100"});

    @BeforeEach
    void furnitureConfigured() throws Exception {
        dataFile("").mkdirs();
        Files.writeString(dataFile("config.yml").toPath(), "shop-display:\n  furniture-id: market:stall\n");
    }

    @Test
    void withItemsAdderTheShopIsUnbreakableFurnitureThatOpensIt() throws Exception {
        start("--itemsadder");
        run(TWO_ITEM_SHOP);
        String out = run("entities", "block 2 65 2");
        // The furniture replaces the block, so 2 65 2 stays AIR.
        assertHas(out, "furniture=market:stall", "block world 2 65 2: AIR");
        String stall = entityId(out, "furniture=market:stall");
        // A buyer's interaction opens the browse view, the owner is told it is their own shop, and
        // breaking is cancelled with the furniture left in place.
        out = run("interact bob " + stall, "show bob", "interact alice " + stall, "break alice 2 65 2", "entities");
        assertHas(out, BuyTest.BROWSE_TITLE, "[to alice] §eThis is your own shop.", "(break cancelled)",
            "[to alice] §cThis shop display can't be broken.", "furniture=market:stall");
        assertLacks(run("cmd alice /shopstop", "entities"), "furniture");
    }

    @Test
    void withDecentHologramsAHologramFollowsTheShop() throws Exception {
        start("--decentholograms");
        run(TWO_ITEM_SHOP);
        // The hologram floats above the shop. It reads 2/2 for diamonds and stone, and drops to
        // 1/2 after bob buys all 5 stones.
        assertHas(run("holograms"), "at world 2 70.5 2: §6§lalice's shop | §7Items: §e2§7/§e2");
        run("rightclick bob 2 65 2", "click bob 1", "click bob 16", "chat bob 5");
        assertHas(run("holograms"), "at world 2 70.5 2: §6§lalice's shop | §7Items: §e1§7/§e2");
        assertHas(run("cmd alice /shopstop", "holograms"), "no holograms");
    }

    @Test
    void withoutThemTheShopIsABlockWithNoHologram() throws Exception {
        // With no flags, both absences are logged at start.
        assertHas(start(), "DecentHolograms not found - holograms disabled.",
            "ItemsAdder not found — using vanilla barrel shop display.");
        assertHas(run(lines(TWO_ITEM_SHOP, new String[] {"block 2 65 2", "holograms"})), "block world 2 65 2: BARREL",
            "no holograms");
    }
}
