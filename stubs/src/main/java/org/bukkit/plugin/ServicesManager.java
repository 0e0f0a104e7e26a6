// Stand-in for the Bukkit server API (org.bukkit.plugin.ServicesManager), written for this project's stand-in server.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        registrations.put(service, new RegisteredServiceProvider<>(provider, plugin));
    }

    /** Null when nothing is registered or the registering plug-in is disabled. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<?> registration = registrations.get(service);
        return registration != null && registration.getPlugin().isEnabled() ? (RegisteredServiceProvider<T>) registration : null;
    }
}
