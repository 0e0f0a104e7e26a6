// Stand-in for the Bukkit server API (org.bukkit.inventory.meta.ItemMeta), written for this project's stand-in server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class here, whereas in Bukkit ItemMeta is an interface obtained from ItemFactory or ItemStack.
 */
public class ItemMeta {

    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }

    /** An empty lore counts as none. */
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return hasLore() ? new ArrayList<>(lore) : null; }
    public void setLore(List<String> lines) { lore = lines == null ? null : new ArrayList<>(lines); }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(getLore(), m.getLore());
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, getLore()); }
}
