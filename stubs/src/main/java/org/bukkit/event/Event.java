// Stand-in for the Bukkit server API (org.bukkit.event.Event), written for this project's stand-in server.
package org.bukkit.event;

public abstract class Event {

    /** The handler list of this event's own class. */
    public HandlerList getHandlers() { return HandlerList.of(getClass()); }
}
