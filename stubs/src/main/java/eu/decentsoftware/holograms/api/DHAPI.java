// Stand-in for the DecentHolograms API (eu.decentsoftware.holograms.api.DHAPI), written for this project's stand-in server.
package eu.decentsoftware.holograms.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import org.bukkit.Location;

/** Holograms are kept in memory only; saveToFile is not honoured. */
public final class DHAPI {

    private static final Map<String, Hologram> HOLOGRAMS = new LinkedHashMap<>();

    private DHAPI() {}

    /** Forgets every hologram; the host calls it for each new server. */
    public static void reset() { HOLOGRAMS.clear(); }

    public static List<Hologram> getHolograms() { return new ArrayList<>(HOLOGRAMS.values()); }

    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        if (HOLOGRAMS.containsKey(name)) throw new IllegalArgumentException("A hologram named " + name + " already exists");
        Hologram hologram = new Hologram(name, location, lines);
        HOLOGRAMS.put(name, hologram);
        return hologram;
    }

    public static Hologram getHologram(String name) { return HOLOGRAMS.get(name); }

    public static void setHologramLine(Hologram hologram, int index, String text) {
        if (index < 0 || index >= hologram.getLines().size()) {
            throw new IllegalArgumentException("Hologram " + hologram.getName() + " has no line " + index);
        }
        hologram.getLines().set(index, text);
    }

    public static void removeHologram(String name) { HOLOGRAMS.remove(name); }
}
