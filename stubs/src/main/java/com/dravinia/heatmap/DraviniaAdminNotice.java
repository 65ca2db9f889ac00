// Stand-in for the maker's notice to server admins, which is not part of this plugin and cannot be had here.
package com.dravinia.heatmap;

import org.bukkit.plugin.java.JavaPlugin;

final class DraviniaAdminNotice {
    static void register(JavaPlugin plugin) {
        plugin.getLogger().info("Dravinia admin notice registered.");
    }
}
