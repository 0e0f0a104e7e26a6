// Stand-in for the Bukkit server API (org.bukkit.World), written for this project's stand-in server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int spawned;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /** Blocks are AIR until set; each position has one Block object. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Entity spawnEntity(Location location, EntityType type) {
        UUID id = nextId();
        Entity entity = type == EntityType.ARMOR_STAND ? new ArmorStand(id, location) : new Entity(id, type, location);
        entities.put(id, entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item entity = new Item(nextId(), location, item);
        entities.put(entity.getUniqueId(), entity);
        return entity;
    }

    /** Entities still in the world, in spawn order. */
    public List<Entity> getEntities() {
        entities.values().removeIf(e -> !e.isValid());
        return new ArrayList<>(entities.values());
    }

    // Repeatable ids, so scripted runs can name entities by a UUID prefix.
    private UUID nextId() {
        return UUID.nameUUIDFromBytes((name + "#" + ++spawned).getBytes(StandardCharsets.UTF_8));
    }
}
