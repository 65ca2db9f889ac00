// Stand-in for Bukkit's BukkitRunnable: a repeating task that the stand-in server's ticks run.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private static final List<BukkitRunnable> tasks = new ArrayList<>();
    private long ticksLeft;
    private long period;

    /**
     * Returns nothing here, unlike Bukkit, which returns a BukkitTask; the task runs only on
     * console tick lines.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        ticksLeft = delay;
        this.period = period;
        tasks.add(this);
    }

    public static void runTicks(long ticks) {
        for (long tick = 0; tick < ticks; tick++) {
            for (BukkitRunnable task : List.copyOf(tasks)) {
                if (--task.ticksLeft <= 0) {
                    task.ticksLeft = task.period;
                    task.run();
                }
            }
        }
    }

    public static void cancelAll() {
        tasks.clear();
    }
}
