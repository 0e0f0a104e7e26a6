/*
 * A shop slot: a cloned item, a changeable unit price, and a stock count taken from the stack's
 * amount at construction. sell lowers only the count, and the stored stack is never changed, so
 * the count holds the stock.
 */
package cz.l2p.afkshop.model;

import org.bukkit.inventory.ItemStack;

/**
 * Single slot in the shop.
 */
public class ShopEntry {

    private final ItemStack item;
    private double pricePerUnit;
    private int remainingAmount;

    public ShopEntry(ItemStack item, double pricePerUnit) {
        this.item = item.clone();
        this.pricePerUnit = pricePerUnit;
        this.remainingAmount = item.getAmount();
    }

    public ItemStack getItem() { return item.clone(); }
    public double getPricePerUnit() { return pricePerUnit; }
    public void setPricePerUnit(double pricePerUnit) { this.pricePerUnit = pricePerUnit; }
    public int getRemainingAmount() { return remainingAmount; }

    public boolean canSell(int amount) { return remainingAmount >= amount; }

    /**
     * With 5 left, asking for 6 returns false and leaves the count at 5.
     */
    public boolean sell(int amount) {
        if (!canSell(amount)) return false;
        remainingAmount -= amount;
        return true;
    }
    public boolean isEmpty() { return remainingAmount <= 0; }
    public double getTotalPrice(int amount) { return pricePerUnit * amount; }

    /** Returns item clone with the remaining amount, capped at 64 */
    public ItemStack getDisplayItem() {
        ItemStack display = item.clone();
        display.setAmount(Math.min(remainingAmount, 64));
        return display;
    }
}
