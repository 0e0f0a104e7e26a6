// Stand-in for the Bukkit server API (org.bukkit.scheduler.BukkitScheduler), written for this project's stand-in server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Tasks run on the next tick; tasks queued during a tick wait for the following one. */
public class BukkitScheduler {

    private record Task(Plugin plugin, Runnable runnable) {}

    private final List<Task> queue = new ArrayList<>();

    public synchronized void runTask(Plugin plugin, Runnable task) {
        if (!plugin.isEnabled()) throw new IllegalStateException(plugin.getName() + " tried to schedule a task while disabled");
        queue.add(new Task(plugin, task));
    }

    /** Runs the tasks queued so far; false when there were none. */
    public boolean tick() {
        List<Task> due;
        synchronized (this) {
            due = new ArrayList<>(queue);
            queue.clear();
        }
        if (due.isEmpty()) return false;
        for (Task task : due) {
            if (!task.plugin().isEnabled()) continue;
            try {
                task.runnable().run();
            } catch (Throwable t) {
                task.plugin().getLogger().log(Level.SEVERE, "A task of " + task.plugin().getName() + " threw an exception", t);
            }
        }
        return true;
    }
}
