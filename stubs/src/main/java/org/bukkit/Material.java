// Stand-in for the Bukkit server API (org.bukkit.Material), written for this project's stand-in server.
package org.bukkit;

public enum Material {
    AIR(true), STONE(true), SHORT_GRASS(true), TALL_GRASS(true), SNOW(true), OAK_LOG(true), OAK_SAPLING(true),
    BARREL(true), LIME_WOOL(true), RED_WOOL(true), GRAY_STAINED_GLASS_PANE(true), LIME_STAINED_GLASS_PANE(true),
    BARRIER(true), BOOK(false), WRITABLE_BOOK(false), ARROW(false), PAPER(false), DIAMOND(false);

    private final boolean block;

    Material(boolean block) { this.block = block; }

    public boolean isBlock() { return block; }
    public boolean isAir() { return this == AIR; }
}
