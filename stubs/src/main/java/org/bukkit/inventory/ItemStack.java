// Stand-in for the Bukkit server API (org.bukkit.inventory.ItemStack), written for this project's stand-in server.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** A copy; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : new ItemMeta();
    }

    /** Stores a copy. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || type.isAir() ? null : itemMeta.clone();
        return !type.isAir();
    }

    public boolean hasItemMeta() { return meta != null && (meta.hasDisplayName() || meta.hasLore()); }

    /** Same type, name and lore; the amount does not matter. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type
                && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    /** MATERIAL xAMOUNT "display name" [lore|lore], as the console shows items. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(type + " x" + amount);
        if (meta != null && meta.hasDisplayName()) s.append(" \"").append(meta.getDisplayName()).append('"');
        if (meta != null && meta.hasLore()) s.append(" [").append(String.join("|", meta.getLore())).append(']');
        return s.toString();
    }
}
