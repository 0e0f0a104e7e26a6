/*
 * Holds a block cuboid in one named world and answers whether a location lies inside it.
 * fromTwoCorners sorts two corners into min and max bounds, so contains needs only a world-name
 * match and six range checks.
 */
package cz.l2p.afkshop.model;

import org.bukkit.Location;

/**
 * A block cuboid in one world. Bounds are inclusive on every axis.
 */
public class ShopZone {

    private final String world;
    private final int minX, minY, minZ;
    private final int maxX, maxY, maxZ;

    public ShopZone(String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.world = world;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** The cuboid between two corners, whichever order they were set in. */
    public static ShopZone fromTwoCorners(Location a, Location b) {
        // A first corner without a world gives a null zone, which callers have to handle. For
        // example, corners 10 64 10 and -10 60 -10 give min -10 60 -10 and max 10 64 10.
        if (a.getWorld() == null) return null;
        return new ShopZone(a.getWorld().getName(),
                Math.min(a.getBlockX(), b.getBlockX()),
                Math.min(a.getBlockY(), b.getBlockY()),
                Math.min(a.getBlockZ(), b.getBlockZ()),
                Math.max(a.getBlockX(), b.getBlockX()),
                Math.max(a.getBlockY(), b.getBlockY()),
                Math.max(a.getBlockZ(), b.getBlockZ()));
    }

    public boolean contains(Location loc) {
        // A null location, a location with no world, or one in a world with another name is
        // outside. World names compare case-sensitively.
        if (loc == null || loc.getWorld() == null || !loc.getWorld().getName().equals(world)) return false;
        // Block coordinates are compared, so x = 10.9 floors to 10 and is inside a zone whose maxX
        // is 10.
        return loc.getBlockX() >= minX && loc.getBlockX() <= maxX
                && loc.getBlockY() >= minY && loc.getBlockY() <= maxY
                && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }

    public String getWorld() { return world; }
    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public int getMinZ() { return minZ; }
    public int getMaxX() { return maxX; }
    public int getMaxY() { return maxY; }
    public int getMaxZ() { return maxZ; }
}
