/*
 * Runs whole purchases against alice's diamond shop from the SHOP script and checks the printed
 * output. It covers opening the shop by its block or its armor stand, the owner being refused,
 * money and item transfer, each refusal case, and the shop closing once the last item is sold.
 */
package cz.l2p.afkshop;

import org.junit.jupiter.api.Test;

class BuyTest extends ServerTest {

    /**
     * DisplayPluginsTest reuses this title to recognise a shop opened through furniture.
     */
    static final String BROWSE_TITLE = "open: \"§8§l🛒 §6§lShop: alice\" (45 slots)";

    @Test
    void buyersOpenTheShopByItsBlockOrEntityAndTheOwnerIsToldItIsTheirs() throws Exception {
        start();
        String out = run(SHOP);
        // SHOP ends with bob right-clicking the display block, so the cancelled interaction is
        // already in its output.
        assertHas(out, "(rightclick cancelled)");
        assertHas(run("show bob"), BROWSE_TITLE, "slot 0: DIAMOND x10", "§7Price: §a2.5 §7/ each|§7Stock: §e10x");
        String stand = entityId(run("entities"), "ARMOR_STAND");
        out = run("esc bob", "interact bob " + stand, "show bob", "rightclick alice 2 65 2", "interact alice " + stand);
        assertHas(out, "(interact cancelled)", BROWSE_TITLE);
        // Removing the first occurrence and still finding the message proves alice was told twice,
        // once for the block and once for the stand.
        assertHas(out.replaceFirst("This is your own shop", ""), "[to alice] §eThis is your own shop.");
    }

    @Test
    void aPurchaseMovesMoneyAndItemsAndRefusesWhatCannotBePaidCarriedOrStocked() throws Exception {
        start();
        run(SHOP);
        String out = run("click bob 0", "show bob");
        assertHas(out, "open: \"§8§l🛒 §6§lBuy: diamond\" (27 slots)", "slot 10: LIME_STAINED_GLASS_PANE x1 \"§a§l1x\"",
            "slot 11: LIME_STAINED_GLASS_PANE x1 \"§a§l8x\" [§7Price: §a$20.00]");
        assertLacks(out, "slot 12: LIME");
        // Buying 8 takes bob from $100 to $80 and gives alice $20, which leaves a stock of 2.
        out = run("click bob 11", "show bob", "show alice", "rightclick bob 2 65 2", "show bob");
        assertHas(out, "[to bob] §aYou bought 8x diamond for $20.00.", "[to alice] §abob bought 8x diamond for $20.00.",
            "slot 0: DIAMOND x8\n  balance: $80.00", "balance: $20.00", "Stock: §e2x");
        // Slot 16 asks for a typed amount. "x" is not a number, 3 is more than the 2 left, and
        // after money sets bob to $1 one diamond at $2.50 is too dear.
        out = run("click bob 0", "click bob 16", "chat bob x", "rightclick bob 2 65 2", "click bob 0", "click bob 16",
            "chat bob 3", "money bob 1", "rightclick bob 2 65 2", "click bob 0", "click bob 10");
        assertHas(out, "Type the amount you want to buy in chat:", "[to bob] §cThat is not a valid positive number.",
            "[to bob] §cNot enough of that item is left.", "[to bob] §cYou need $2.50 to buy that.");
        // 63 diamonds and 2240 stone (35 stacks of 64) fill all 36 slots, leaving room for one
        // more diamond, so buying 2 is refused and her $100 stays.
        out = run("join carol", "money carol 100", "give carol DIAMOND 63", "give carol STONE 2240",
            "rightclick carol 2 65 2", "click carol 0", "click carol 16", "chat carol 2", "show carol");
        assertHas(out, "[to carol] §cYour inventory is full.", "slot 0: DIAMOND x63\n", "balance: $100.00");
        assertLacks(out, "You bought");
        // bob's 8 diamonds share their stack with the purchase, so one more fits. Slot 22 leads
        // back to the browse view, and $100 − $2.50 = $97.50.
        out = run("money bob 100", "give bob STONE 2240", "rightclick bob 2 65 2", "click bob 0", "click bob 22",
            "show bob", "click bob 0", "click bob 10", "show bob");
        assertHas(out, BROWSE_TITLE, "[to bob] §aYou bought 1x diamond", "slot 0: DIAMOND x9\n", "balance: $97.50");
        // alice closes the shop while bob's buy menu is open. His click then finds no stock, and
        // alice holds the last diamond and $20 + $2.50 = $22.50.
        out = run("rightclick bob 2 65 2", "click bob 0", "cmd alice /shopstop", "click bob 10", "show bob", "show alice");
        assertHas(out, "[to bob] §cNot enough of that item is left.", "slot 0: DIAMOND x9\n", "balance: $97.50",
            "slot 0: DIAMOND x1\n  balance: $22.50");
    }

    @Test
    void buyingTheLastItemClosesTheShop() throws Exception {
        start();
        run(SHOP);
        // Buying all 10 at 2.5 empties the stock. That gives the $25.00 summary, removes the block
        // and the entity, and empties the shop list.
        String out = run("click bob 0", "click bob 16", "chat bob 10", "show alice", "show bob", "block 2 65 2",
            "entities", "cmd admin /shoplist");
        assertHas(out, "[to alice] §6--- Sales summary ---", "[to alice] §710x diamond §afor $25.00 §7to bob",
            "[to alice] §6Total earned: §a$25.00", "[to alice] §aEverything is sold! Your shop has closed.",
            "location: world 2 64 2\n  hidden from: nobody", "slot 0: DIAMOND x10\n", "block world 2 65 2: AIR",
            "no entities", "There are no open shops.");
    }
}
