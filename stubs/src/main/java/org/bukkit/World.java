// Stand-in for a Bukkit world: flat, and nothing draws here, so particles are printed.
package org.bukkit;

public record World(String getName) {
    public int getHighestBlockYAt(Location location) {
        return 63;
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.printf("%d %s particle at %s (%.2f, %.2f, %.2f)%n", count, particle, getName, x, y, z);
    }
}
