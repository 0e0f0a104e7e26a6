// Stand-in for the Bukkit server API (org.bukkit.entity.ArmorStand), written for this project's stand-in server.
package org.bukkit.entity;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class ArmorStand extends Entity {

    private final EntityEquipment equipment = new EntityEquipment();
    // What differs from a fresh armor stand, e.g. "invisible", "marker".
    private final Set<String> flags = new TreeSet<>();

    public ArmorStand(UUID id, Location location) { super(id, EntityType.ARMOR_STAND, location); }

    public EntityEquipment getEquipment() { return equipment; }
    public void setVisible(boolean visible) { flag("invisible", !visible); }
    public void setGravity(boolean gravity) { flag("no-gravity", !gravity); }
    public void setInvulnerable(boolean invulnerable) { flag("invulnerable", invulnerable); }
    public void setMarker(boolean marker) { flag("marker", marker); }
    public void setSmall(boolean small) { flag("small", small); }
    public void setBasePlate(boolean basePlate) { flag("no-base-plate", !basePlate); }
    public void setCustomNameVisible(boolean visible) { flag("name-visible", visible); }
    public void setCollidable(boolean collidable) { flag("not-collidable", !collidable); }

    private void flag(String name, boolean on) {
        if (on) flags.add(name);
        else flags.remove(name);
    }

    @Override
    public String toString() {
        String helmet = equipment.getHelmet() == null ? "" : " helmet=" + equipment.getHelmet().getType();
        // Bukkit's armor stand prints only its class name, but this stub appends the changed flags
        // in sorted order and the helmet type, e.g. "invisible marker helmet=STONE".
        return super.toString() + (flags.isEmpty() ? "" : " " + String.join(" ", flags)) + helmet;
    }
}
