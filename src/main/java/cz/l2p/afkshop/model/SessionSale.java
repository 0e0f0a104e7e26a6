/*
 * Immutable record of one sale made from a shop.
 */
package cz.l2p.afkshop.model;

public record SessionSale(
    String itemName,
    int amount,
    double totalPrice,
    String buyerName
) {}
