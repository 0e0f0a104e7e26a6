// Stand-in for the Bukkit server API (org.bukkit.entity.EntityType), written for this project's stand-in server.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ITEM, PLAYER
}
