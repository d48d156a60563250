// Stand-in for the Bukkit server API, which no registry serves here: only what this plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs each task once the run has advanced its delay in ticks (20 a second). */
public class BukkitScheduler {

    private long currentTick;
    private final List<Task> tasks = new ArrayList<>();

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + delay, task));
    }

    public void advance(long ticks) {
        currentTick += ticks;
        List<Task> due = tasks.stream().filter(task -> task.tick() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }

    private record Task(long tick, Runnable runnable) {
    }
}
