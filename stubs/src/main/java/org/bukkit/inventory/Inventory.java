// Stand-in for the Bukkit server API (org.bukkit.inventory.Inventory), written for this project's stand-in server.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private static final int MAX_STACK = 64;

    final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }

    /** The stored stack itself (changes show in the inventory), null when the slot is empty. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item;
    }

    /** Stores a copy; null or AIR empties the slot. */
    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item.clone();
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int amount = stack.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.isSimilar(stack) && current.getAmount() < MAX_STACK) {
                    int moved = Math.min(MAX_STACK - current.getAmount(), amount);
                    current.setAmount(current.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (getItem(slot) == null) {
                    int moved = Math.min(MAX_STACK, amount);
                    items[slot] = copy(stack, moved);
                    amount -= moved;
                }
            }
            if (amount > 0) leftover.put(i, copy(stack, amount));
        }
        return leftover;
    }

    /** Removes that many similar items; returns what could not be removed, by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack current = getItem(slot);
                if (current != null && current.isSimilar(stacks[i])) {
                    int taken = Math.min(current.getAmount(), amount);
                    current.setAmount(current.getAmount() - taken);
                    if (current.getAmount() == 0) items[slot] = null;
                    amount -= taken;
                }
            }
            if (amount > 0) leftover.put(i, copy(stacks[i], amount));
        }
        return leftover;
    }

    private static ItemStack copy(ItemStack stack, int amount) {
        ItemStack copy = stack.clone();
        copy.setAmount(amount);
        return copy;
    }
}
