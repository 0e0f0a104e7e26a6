/*
 * Spawns, identifies and removes the entity that represents a shop in the world. spawnShopNPC uses
 * ItemsAdder furniture when a furniture id is configured and that plugin is enabled. Otherwise it
 * places a fallback block above the shop location with an invisible marker armor stand on it. The
 * shop's vanilla-display flag records what was placed. The returned UUID is the key under which
 * shops are looked up, resolveFurnitureToMainEntityUuid maps a clicked entity back to such a key,
 * and removeNPC undoes spawning using the same flag and config material.
 */
package cz.l2p.afkshop.managers;

import cz.l2p.afkshop.L2PAFKShop;
import cz.l2p.afkshop.model.ActiveShop;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class NPCManager {

    /**
     * This class is always loaded by name through the ItemsAdder plugin's class loader, at the
     * moment of each call.
     */
    private static final String CUSTOM_FURNITURE_CLASS = "dev.lone.itemsadder.api.CustomFurniture";
    private final L2PAFKShop plugin;

    public NPCManager(L2PAFKShop plugin) {
        this.plugin = plugin;
    }

    public UUID spawnShopNPC(ActiveShop shop, Player owner) {
        Plugin itemsAdder = plugin.getServer().getPluginManager().getPlugin("ItemsAdder");
        String furnitureId = plugin.getConfig().getString("shop-display.furniture-id", "");
        // A blank or absent furniture id skips ItemsAdder entirely, even when it is installed.
        boolean wantIa = furnitureId != null && !furnitureId.isBlank();
        if (wantIa && itemsAdder != null && itemsAdder.isEnabled()) {
            UUID ia = spawnItemsAdderFurniture(shop, itemsAdder);
            if (ia != null) {
                // Clearing the flag later tells removeNPC to remove the entity through ItemsAdder
                // and leave blocks alone.
                shop.setVanillaDisplay(false);
                return ia;
            }
            plugin.getLogger().warning("ItemsAdder furniture spawn failed \u2014 using vanilla barrel fallback.");
        }
        // Reached when ItemsAdder is not wanted or not enabled, or when its spawn returned null.
        return spawnVanillaDisplay(shop);
    }

    private UUID spawnItemsAdderFurniture(ActiveShop shop, Plugin itemsAdder) {
        String namespacedId = plugin.getConfig().getString("shop-display.furniture-id", "");
        if (namespacedId == null || namespacedId.isBlank())
            return null;
        try {
            ClassLoader loader = itemsAdder.getClass().getClassLoader();
            Class<?> cfClass = Class.forName(CUSTOM_FURNITURE_CLASS, true, loader);
            Location loc = shop.getLocation();
            // Furniture goes in the block directly above the shop location, the same block the
            // fallback display uses.
            Block spawnBlock = loc.getBlock().getRelative(0, 1, 0);
            Method spawnMethod = cfClass.getMethod("spawn", String.class, Block.class);
            Object furniture = spawnMethod.invoke(null, namespacedId, spawnBlock);
            if (furniture == null) {
                plugin.getLogger()
                        .warning("ItemsAdder furniture '" + namespacedId + "' not found or failed to spawn.");
                return null;
            }
            // The UUID of the furniture's main entity is the one returned and later matched by
            // resolveFurnitureToMainEntityUuid.
            Entity entity = getEntityFromFurniture(furniture);
            if (entity == null) {
                plugin.getLogger().warning("ItemsAdder furniture spawned but entity is null.");
                return null;
            }
            return entity.getUniqueId();
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to spawn ItemsAdder furniture: " + e.getMessage());
            return null;
        }
    }

    /** Places the fallback display block and spawns an invisible marker armor stand wearing it. */
    private UUID spawnVanillaDisplay(ActiveShop shop) {
        Location loc = shop.getLocation();
        // Without a world, no stand is spawned and the caller gets null.
        if (loc.getWorld() == null)
            return null;
        Block displayBlock = loc.getBlock().getRelative(0, 1, 0);
        String matName = plugin.getConfig().getString("shop-display.fallback-material", "BARREL");
        Material mat;
        try {
            // The name is upper-cased, so "stone" resolves to STONE. An unknown name falls back to
            // BARREL.
            mat = Material.valueOf(matName.toUpperCase());
        } catch (IllegalArgumentException ex) {
            mat = Material.BARREL;
        }
        // A valid material that is not a block, such as DIAMOND, also falls back to BARREL.
        if (!mat.isBlock())
            mat = Material.BARREL;
        // Only place a block if the spot is air, grass, snow or a sapling (safe to overwrite)
        Material existing = displayBlock.getType();
        // Any other block is left in place, so the shop has no placed block and its flag is false.
        if (existing.isAir() || existing == Material.SHORT_GRASS || existing == Material.TALL_GRASS
                || existing == Material.SNOW || existing.name().endsWith("_SAPLING")) {
            // false sets the block without applying physics.
            displayBlock.setType(mat, false);
            shop.setVanillaDisplay(true);
        } else {
            shop.setVanillaDisplay(false);
            plugin.getLogger().warning("Cannot place vanilla shop display \u2014 block occupied at "
                    + displayBlock.getX() + "," + displayBlock.getY() + "," + displayBlock.getZ());
        }
        // The stand is spawned even when no block was placed, and the 0.5 offsets center it on the
        // display block. Its UUID becomes the shop's key.
        Location standLoc = displayBlock.getLocation().add(0.5, 0, 0.5);
        ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(standLoc, EntityType.ARMOR_STAND);
        stand.setVisible(false);
        stand.setGravity(false);
        stand.setInvulnerable(true);
        stand.setMarker(true);
        stand.setSmall(true);
        stand.setBasePlate(false);
        stand.setCustomNameVisible(false);
        stand.setCollidable(false);
        try {
            // A failure to set the helmet is ignored, so the stand is still returned.
            stand.getEquipment().setHelmet(new ItemStack(mat));
        } catch (Exception ignored) {
        }
        return stand.getUniqueId();
    }

    private static Entity getEntityFromFurniture(Object furniture) throws Exception {
        Method getEntity = furniture.getClass().getMethod("getEntity");
        Object result = getEntity.invoke(furniture);
        return result instanceof Entity ? (Entity) result : null;
    }

    /**
     * Returns null only for a null entity. Without ItemsAdder, for an entity that is not part of
     * furniture, or when any reflective step fails, it returns the clicked entity's own UUID,
     * which matches shops keyed by an armor stand.
     */
    public UUID resolveFurnitureToMainEntityUuid(Entity clickedEntity) {
        if (clickedEntity == null)
            return null;
        Plugin itemsAdder = plugin.getServer().getPluginManager().getPlugin("ItemsAdder");
        if (itemsAdder == null || !itemsAdder.isEnabled())
            return clickedEntity.getUniqueId();
        try {
            ClassLoader loader = itemsAdder.getClass().getClassLoader();
            Class<?> cfClass = Class.forName(CUSTOM_FURNITURE_CLASS, true, loader);
            Method byAlreadySpawned = cfClass.getMethod("byAlreadySpawned", Entity.class);
            // byAlreadySpawned maps an entity of spawned furniture to the furniture object, and
            // that object's main entity gives the stored key.
            Object furniture = byAlreadySpawned.invoke(null, clickedEntity);
            if (furniture != null) {
                Entity main = getEntityFromFurniture(furniture);
                if (main != null)
                    return main.getUniqueId();
            }
        } catch (Exception ignored) {
        }
        return clickedEntity.getUniqueId();
    }

    public void removeNPC(UUID entityUuid, ActiveShop shop) {
        if (entityUuid != null) {
            Entity entity = plugin.getServer().getEntity(entityUuid);
            if (entity != null) {
                Plugin itemsAdder = plugin.getServer().getPluginManager().getPlugin("ItemsAdder");
                // Removal through ItemsAdder happens only for a given shop whose flag is false.
                // Without a shop, the entity is removed directly.
                if (itemsAdder != null && itemsAdder.isEnabled() && shop != null && !shop.isVanillaDisplay()) {
                    try {
                        ClassLoader loader = itemsAdder.getClass().getClassLoader();
                        Class<?> cfClass = Class.forName(CUSTOM_FURNITURE_CLASS, true, loader);
                        Method remove = cfClass.getMethod("remove", Entity.class,
                                boolean.class);
                        remove.invoke(null, entity, false);
                    } catch (Exception e) {
                        plugin.getLogger()
                                .warning("Failed to remove IA furniture " + entityUuid + ": " + e.getMessage());
                        // If ItemsAdder removal throws, the entity is still removed directly.
                        entity.remove();
                    }
                } else {
                    entity.remove();
                }
            }
        }
        // Remove vanilla block if we placed one
        if (shop != null && shop.isVanillaDisplay()) {
            // This runs even when the entity was already gone. The block is cleared only if it is
            // the configured material or BARREL. For example, with fallback-material set to
            // DIAMOND, spawning placed BARREL, and the BARREL check still matches it.
            Block displayBlock = shop.getLocation().getBlock().getRelative(0, 1, 0);
            String matName = plugin.getConfig().getString("shop-display.fallback-material", "BARREL");
            Material mat;
            try {
                mat = Material.valueOf(matName.toUpperCase());
            } catch (IllegalArgumentException ex) {
                mat = Material.BARREL;
            }
            if (displayBlock.getType() == mat || displayBlock.getType() == Material.BARREL)
                displayBlock.setType(Material.AIR, false);
        }
    }

    /**
     * Passing no shop removes only the entity, directly, and skips block cleanup.
     */
    public void removeNPC(UUID entityUuid) {
        removeNPC(entityUuid, null);
    }
}
