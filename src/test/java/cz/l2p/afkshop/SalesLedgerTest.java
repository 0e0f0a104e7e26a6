/*
 * Checks that a purchase becomes a row in an H2 file database named sales in the data folder. With
 * database type none or an unknown type, no database file is created.
 */
package cz.l2p.afkshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SalesLedgerTest extends ServerTest {

    static final String[] BUY_ONE = {"click bob 0", "click bob 10"};

    @Test
    void eachSaleIsARowInTheH2Ledger() throws Exception {
        start();
        run(lines(SHOP, BUY_ONE));
        // DB_CLOSE_DELAY=-1 keeps the database open inside this JVM after the test's connections
        // close.
        String url = "jdbc:h2:file:" + dataFile("sales").getAbsolutePath()
            + ";DB_CLOSE_DELAY=-1;MODE=MySQL;DATABASE_TO_LOWER=TRUE";
        List<String> rows = new ArrayList<>();
        // Polls up to 50 times at 100 ms, about 5 seconds, because the row may land after the
        // purchase output.
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery(
                    "SELECT seller_name, buyer_name, item_type, item_display_name, amount, total_price FROM playershop_sales")) {
                while (rs.next()) {
                    rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4)
                        + " " + rs.getInt(5) + " " + rs.getDouble(6));
                }
            }
        }
        // Exactly one row: one diamond sold by alice to bob for 2.5.
        assertEquals(List.of("alice bob DIAMOND diamond 1 2.5"), rows);
        // The driver found for this URL must be the H2 class that lives under the plugin's own
        // libs package.
        assertEquals("cz.l2p.afkshop.libs.h2.Driver", DriverManager.getDriver(url).getClass().getName());
    }

    @Test
    void noneOrAnUnknownTypeKeepsNoLedger() throws Exception {
        dataFile("").mkdirs();
        Files.writeString(dataFile("config.yml").toPath(), "database:\n  type: none\n");
        start();
        assertHas(run(lines(SHOP, BUY_ONE)), "You bought 1x diamond");
        run("stop");
        Files.writeString(dataFile("config.yml").toPath(), "database:\n  type: MySQL\n");
        // The type is lowercased before matching, and anything unrecognised falls back to none.
        assertHas(start(), "Unknown database.type 'mysql', using none.");
        assertHas(run(lines(SHOP, BUY_ONE)), "You bought 1x diamond");
        // sales.mv.db is the file H2 would create for the sales store.
        assertFalse(dataFile("sales.mv.db").exists());
    }
}
