// Stand-in for the ItemsAdder API (dev.lone.itemsadder.api.CustomFurniture), written for this project's stand-in server.
package dev.lone.itemsadder.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** Furniture is an armor stand standing in the middle of its block. */
public class CustomFurniture {

    private static final Map<UUID, CustomFurniture> SPAWNED = new HashMap<>();

    private final String namespacedId;
    private final Entity entity;

    private CustomFurniture(String namespacedId, Entity entity) {
        this.namespacedId = namespacedId;
        this.entity = entity;
    }

    /** Forgets every furniture; the host calls it for each new server. */
    public static void reset() { SPAWNED.clear(); }

    public static CustomFurniture spawn(String namespacedId, Block block) {
        if (namespacedId == null || namespacedId.isBlank()) return null;
        Entity entity = block.getWorld().spawnEntity(block.getLocation().add(0.5, 0, 0.5), EntityType.ARMOR_STAND);
        CustomFurniture furniture = new CustomFurniture(namespacedId, entity);
        SPAWNED.put(entity.getUniqueId(), furniture);
        return furniture;
    }

    /** The furniture this entity belongs to, or null. */
    public static CustomFurniture byAlreadySpawned(Entity entity) {
        CustomFurniture furniture = entity == null ? null : SPAWNED.get(entity.getUniqueId());
        return furniture != null && furniture.entity.isValid() ? furniture : null;
    }

    /** The stand-in drops no item, whatever dropItem says. */
    public static void remove(Entity entity, boolean dropItem) {
        SPAWNED.remove(entity.getUniqueId());
        entity.remove();
    }

    public Entity getEntity() { return entity; }
    public String getNamespacedID() { return namespacedId; }
}
