/*
 * Covers /shopstart and the setup inventory: each refusal, pricing items by chat, rejected prices,
 * opening at the zone's shop spot, and cancelling with every item returned.
 */
package cz.l2p.afkshop;

import org.junit.jupiter.api.Test;

class ShopSetupTest extends ServerTest {

    @Test
    void shopStartIsRefusedForTheConsoleWithoutAZoneOutsideItAndWithAShopOpen() throws Exception {
        start();
        // The console is refused, and alice is refused because no zone exists yet.
        String out = run("cmd console /shopstart", "join alice", "cmd alice /shopstart");
        assertHas(out, "[to CONSOLE] §cOnly players", "[to alice] §cNo shop zone is set.");
        // 50 64 50 lies outside the zone's -10 to 10 bounds.
        out = run(lines(ZONE, new String[] {"move alice 50 64 50", "cmd alice /shopstart"}));
        assertHas(out, "You must stand in the shop zone §emarket");
        // alice rejoins through SETUP and opens her shop with slot 40, so a second /shopstart is
        // refused.
        out = run(lines(new String[] {"quit alice"}, SETUP, new String[] {"click alice 40", "cmd alice /shopstart"}));
        assertHas(out, "[to alice] §cYou already have an open shop.");
    }

    @Test
    void pricedItemsOpenAShopAtTheOwnersSpot() throws Exception {
        start();
        String out = run(lines(ZONE, SETUP, new String[] {"join bob", "give alice STONE 5", "click alice 45",
            "click alice 1", "show alice"}));
        // The chat price "2,5" with a comma is read as 2.5. The stone gets no price lore.
        assertHas(out, "Price set to 2.5 per item.", "open: \"§8§l⚙ §6§lAFK Shop setup\" (45 slots)",
            "slot 0: DIAMOND x10 [§7Price: §a2.5 §7/ each|§eClick to change price]", "slot 1: STONE x5\n");
        // Opening returns the unpriced stone to alice, moves her to the spot, and hides her from
        // the others. It places a barrel above her starting block and an invisible marker stand
        // centred at 2.5 65 2.5.
        out = run("click alice 40", "show alice", "block 2 65 2", "entities");
        assertHas(out, "Your AFK shop is open!", "open: nothing\n  inventory:\n    slot 0: STONE x5\n  balance",
            "location: world 1 64 1", "hidden from: admin, bob", "block world 2 65 2: BARREL",
            "ARMOR_STAND world 2.5 65 2.5 invisible", "marker", "helmet=BARREL");
    }

    @Test
    void priceInputMustBeAPositiveNumber() throws Exception {
        start();
        run(lines(ZONE, new String[] {"join alice", "give alice DIAMOND 1", "cmd alice /shopstart", "click alice 45",
            "click alice 0"}));
        // Each bad price is rejected and the setup reopens with the diamond unpriced.
        for (String price : new String[] {"abc", "-1", "NaN"}) {
            String out = run("click alice 0", "chat alice " + price, "show alice");
            assertHas(out, "That is not a valid positive number.",
                "open: \"§8§l⚙ §6§lAFK Shop setup\" (45 slots)\n    slot 0: DIAMOND x1\n");
            assertLacks(out, "Price");
        }
        // A bad entry after a valid price keeps 2.0.
        String out = run("click alice 0", "chat alice 2", "click alice 0", "chat alice x", "show alice");
        assertHas(out, "§cThat is not a valid positive number.", "slot 0: DIAMOND x1 [§7Price: §a2.0 §7/ each|");
    }

    @Test
    void unpricedSetupRefusesToOpenAndCancelOrEscGiveEveryItemBackWithoutShopLore() throws Exception {
        start();
        String[] place = {"cmd alice /shopstart", "click alice 45", "click alice 0"};
        run(ZONE);
        // Slot 40 is refused while nothing is priced, and slot 44 cancels and gives the diamonds
        // back.
        String out = run(lines(new String[] {"join alice", "give alice DIAMOND 10"}, place,
            new String[] {"click alice 40", "click alice 44", "show alice"}));
        assertHas(out, "Set a price for at least one item first.", "open: nothing", "slot 0: DIAMOND x10");
        // Esc after pricing still returns all 10 diamonds and spawns no stand.
        out = run(lines(place, new String[] {"click alice 0", "chat alice 2", "esc alice", "show alice"}));
        assertHas(out, "open: nothing", "slot 0: DIAMOND x10\n");
        assertLacks(run("entities"), "ARMOR_STAND");
    }
}
