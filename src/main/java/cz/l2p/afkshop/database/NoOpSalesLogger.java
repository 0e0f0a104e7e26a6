/*
 * Implements SalesLogger with methods that ignore every sale and do nothing on shutdown, so
 * callers need no disabled-logging check.
 */
package cz.l2p.afkshop.database;

import java.util.UUID;

public class NoOpSalesLogger implements SalesLogger {

    @Override
    public void logSale(UUID sellerUuid, String sellerName, UUID buyerUuid, String buyerName,
                        String itemType, String itemDisplayName, int amount, double totalPrice) {
        // Sales logging disabled, do nothing
    }

    @Override
    public void shutdown() {}
}
