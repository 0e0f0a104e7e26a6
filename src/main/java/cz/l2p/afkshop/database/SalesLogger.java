/*
 * Contract for recording one sale's seller, buyer, item, amount and total price, plus a shutdown
 * call.
 */
package cz.l2p.afkshop.database;

import java.util.UUID;

public interface SalesLogger {

    void logSale(UUID sellerUuid, String sellerName, UUID buyerUuid, String buyerName,
                 String itemType, String itemDisplayName, int amount, double totalPrice);

    void shutdown();
}
