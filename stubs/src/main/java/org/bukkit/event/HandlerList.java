// Stand-in for the Bukkit server API (org.bukkit.event.HandlerList), written for this project's stand-in server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.RegisteredListener;

/** One list per event class, kept until the next server is constructed. */
public class HandlerList {

    private static final Map<Class<?>, HandlerList> LISTS = new ConcurrentHashMap<>();

    private final List<RegisteredListener> listeners = new ArrayList<>();

    public static HandlerList of(Class<?> eventClass) {
        return LISTS.computeIfAbsent(eventClass, c -> new HandlerList());
    }

    public static void reset() { LISTS.clear(); }

    public synchronized void register(RegisteredListener listener) { listeners.add(listener); }

    /** LOWEST first, MONITOR last; registration order within a priority. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
        return sorted.toArray(new RegisteredListener[0]);
    }
}
