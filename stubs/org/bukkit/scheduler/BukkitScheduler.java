/* Stand-in for Bukkit's scheduler: repeating tasks that move only with the server's ticks. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static class Task {
        int id;
        Plugin plugin;
        Runnable runnable;
        long next, period;
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    /** A delay under one tick runs the task on the next tick. */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.id = ++lastId;
        task.plugin = plugin;
        task.runnable = runnable;
        task.next = currentTick + Math.max(delay, 1);
        task.period = period;
        tasks.add(task);
        return task.id;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Runs n ticks, 20 to a second; the stand-in server's tick command. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks))
                if (task.next == currentTick && tasks.contains(task)) {
                    task.next += task.period;
                    task.runnable.run();
                }
        }
    }
}
