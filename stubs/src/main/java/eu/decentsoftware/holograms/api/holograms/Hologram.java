// Stand-in for the DecentHolograms API (eu.decentsoftware.holograms.api.holograms.Hologram), written for this project's stand-in server.
package eu.decentsoftware.holograms.api.holograms;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Hologram {

    private final String name;
    private final Location location;
    private final List<String> lines;

    public Hologram(String name, Location location, List<String> lines) {
        this.name = name;
        this.location = location.clone();
        this.lines = new ArrayList<>(lines);
    }

    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }

    /** The hologram's own list; changing it changes the hologram. */
    public List<String> getLines() { return lines; }
}
