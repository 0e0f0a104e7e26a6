/*
 * Covers the owner's side. /shopstop returns unsold items, admins can list open shops, and an
 * owner is held in place while their shop closes when they quit.
 */
package cz.l2p.afkshop;

import org.junit.jupiter.api.Test;

class ShopOwnerTest extends ServerTest {

    @Test
    void shopStopGivesTheRestBackWithoutShopLoreAndDropsWhatDoesNotFit() throws Exception {
        start();
        run(SHOP);
        // 2304 stone is 36 stacks of 64 and fills every slot, so the 9 unsold diamonds drop at
        // alice's feet. The second /shopstop finds no shop.
        String out = run("click bob 0", "click bob 10", "give alice STONE 2304", "cmd alice /shopstop", "show alice",
            "block 2 65 2", "entities", "cmd alice /shopstop");
        assertHas(out, "[to alice] §71x diamond §afor $2.50 §7to bob", "[to alice] §6Total earned: §a$2.50",
            "[to alice] §eYour shop is closed. Unsold items were returned.", "location: world 2 64 2\n  hidden from: nobody",
            "block world 2 65 2: AIR", "ITEM world 2 64 2 DIAMOND x9\n", "[to alice] §cYou have no open shop.");
        assertLacks(out, "ARMOR_STAND");
    }

    @Test
    void adminsListOpenShops() throws Exception {
        start();
        String out = run(lines(ZONE, new String[] {"cmd admin /shoplist"}, SHOP, new String[] {"cmd admin /shoplist",
            "cmd bob /shoplist"}));
        assertHas(out, "There are no open shops.", "[to admin] §6Open shops:", "[to admin] §ealice §7- 1 item(s) left",
            "[to bob] §cYou don't have permission");
    }

    @Test
    void theOwnerStaysPutAndAQuittingOwnersShopCloses() throws Exception {
        start();
        run(SHOP);
        // The move is cancelled, and alice stays at the shop spot 1 64 1.
        String out = run("move alice 3 64 1", "show alice", "quit alice", "block 2 65 2", "cmd admin /shoplist");
        assertHas(out, "(move cancelled)", "location: world 1 64 1", "block world 2 65 2: AIR", "There are no open shops.");
        // On rejoin alice has all 10 diamonds and is back at 2 64 2, where she stood before
        // opening.
        assertHas(run("join alice", "show alice"), "slot 0: DIAMOND x10\n", "location: world 2 64 2");
    }
}
