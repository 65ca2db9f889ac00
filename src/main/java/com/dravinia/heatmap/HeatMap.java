/*
 * Counts how many times players cross into each chunk and reports those counts through the heatmap
 * command. Move events add to an in-memory map keyed by world name and chunk coordinates, and the
 * coldest entry is dropped once the map grows past a configured size. The map is loaded from a
 * YAML file on enable, then written back by a repeating task and again on disable. The command
 * lists the hottest chunks, shows the sender's current chunk with particles, or writes a CSV file.
 */
package com.dravinia.heatmap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HeatMap extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Keys look like "world,3,-2" (world name, chunk X, chunk Z) and values are chunk-entry
     * counts; the display, export and save code all split or store this same format.
     */
    private final Map<String, Integer> heatData = new HashMap<>();
    private File dataFile;
    /**
     * Passed straight to runTaskTimer, so the unit is server ticks: the default 300 is about 15
     * seconds at 20 ticks per second.
     */
    private int saveInterval;
    private int maxChunks;
    private int particleCount;
    private int topLocations;
    private String exportFilename;

    @Override
    public void onEnable() {
        DraviniaAdminNotice.register(this);
        // The default config is copied out before loadConfigValues reads it, so the file exists on
        // first run.
        saveDefaultConfig();
        loadConfigValues();
        
        // dataFile has to be set before loadHeatData and the auto-save timer use it.
        dataFile = new File(getDataFolder(), "heatmap_data.yml");
        loadHeatData();
        
        // Loading happens before the listener is registered, so new crossings add to the saved
        // counts instead of being overwritten by them.
        Bukkit.getPluginManager().registerEvents(this, this);
        getCommand("heatmap").setExecutor(this);
        
        startAutoSave();
        getLogger().info("HeatMap enabled.");
    }

    @Override
    public void onDisable() {
        // Final save so counts gathered since the last timer run are kept.
        saveHeatData();
        getLogger().info("HeatMap disabled.");
    }

    private void loadConfigValues() {
        saveInterval = getConfig().getInt("tracking.save-interval", 300);
        maxChunks = getConfig().getInt("tracking.max-chunks", 1000);
        particleCount = getConfig().getInt("display.particle-count", 20);
        topLocations = getConfig().getInt("display.top-locations", 10);
        exportFilename = getConfig().getString("export.filename", "heatmap_export.csv");
    }

    private void startAutoSave() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // runTaskTimer runs on the main server thread, the same thread that delivers move
                // events, so the map is not read and written at the same time.
                saveHeatData();
            }
        }.runTaskTimer(this, saveInterval, saveInterval);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        
        // Only chunk crossings count, not every small step: walking from chunk (0,0) into (1,0)
        // adds 1 to "world,1,0".
        if (from.getChunk().equals(to.getChunk())) return;
        
        Chunk chunk = to.getChunk();
        String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
        heatData.merge(key, 1, Integer::sum);
        
        // Evict the coldest chunk once the tracking limit is exceeded
        if (heatData.size() > maxChunks) {
            // Ties at the minimum follow HashMap iteration order, so the chunk that was just
            // entered, at heat 1, can itself be the one removed. Only one entry is removed per
            // crossing.
            String lowest = Collections.min(heatData.entrySet(), Map.Entry.comparingByValue()).getKey();
            heatData.remove(lowest);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            // Returning true on every path stops Bukkit from printing a usage message of its own.
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            sendUsage(player);
            return true;
        }
        
        switch (args[0].toLowerCase()) {
            case "top":
                int count = topLocations;
                if (args.length > 1) {
                    try {
                        // "/heatmap top 5" shows 5 entries, "top 0" is rejected below, and "top
                        // abc" reaches the catch block.
                        count = Integer.parseInt(args[1]);
                        if (count < 1) {
                            player.sendMessage(ChatColor.RED + "Count must be at least 1.");
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        player.sendMessage(ChatColor.RED + "Invalid number: " + args[1]);
                        return true;
                    }
                }
                showTop(player, count);
                break;
            case "chunk":
                showChunk(player);
                break;
            case "export":
                exportData(player);
                break;
            default:
                sendUsage(player);
        }
        
        return true;
    }

    private void sendUsage(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== HeatMap ===");
        player.sendMessage(ChatColor.YELLOW + "/heatmap top [count]" + ChatColor.WHITE + " - Top heated chunks");
        player.sendMessage(ChatColor.YELLOW + "/heatmap chunk" + ChatColor.WHITE + " - Current chunk heat");
        player.sendMessage(ChatColor.YELLOW + "/heatmap export" + ChatColor.WHITE + " - Export to CSV");
    }

    private void showTop(Player player, int count) {
        if (heatData.isEmpty()) {
            player.sendMessage(ChatColor.YELLOW + "No heat data available.");
            return;
        }
        
        List<Map.Entry<String, Integer>> sorted = heatData.entrySet().stream()
            .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
            .limit(count)
            .collect(Collectors.toList());
        
        // limit(count) already keeps sorted.size() at or below count, so asking for 10 chunks when
        // only 3 are tracked prints "Top 3".
        player.sendMessage(ChatColor.GOLD + "=== Top " + Math.min(count, sorted.size()) + " Heated Chunks ===");
        
        int rank = 1;
        for (Map.Entry<String, Integer> entry : sorted) {
            String[] parts = entry.getKey().split(",");
            player.sendMessage(ChatColor.YELLOW + "#" + rank + " " + ChatColor.WHITE + 
                parts[0] + " [" + parts[1] + ", " + parts[2] + "]" + ChatColor.RED + " Heat: " + entry.getValue());
            rank++;
        }
    }

    private void showChunk(Player player) {
        Chunk chunk = player.getLocation().getChunk();
        String key = chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
        int heat = heatData.getOrDefault(key, 0);
        
        player.sendMessage(ChatColor.GOLD + "=== Chunk Heat ===");
        player.sendMessage(ChatColor.WHITE + "World: " + chunk.getWorld().getName());
        player.sendMessage(ChatColor.WHITE + "Chunk: [" + chunk.getX() + ", " + chunk.getZ() + "]");
        player.sendMessage(ChatColor.RED + "Heat: " + heat);
        
        if (heat > 0) {
            // The particle count is capped by config: heat 50 with particle-count 20 spawns 20
            // particles.
            spawnParticles(chunk, Math.min(heat, particleCount));
        }
    }

    private void spawnParticles(Chunk chunk, int count) {
        World world = chunk.getWorld();
        // Block (8,0,8) is the chunk's centre column. In chunk X 2 that is world X 40.
        Location base = chunk.getBlock(8, 0, 8).getLocation();
        int y = world.getHighestBlockYAt(base);
        
        for (int i = 0; i < count; i++) {
            // A random offset of -8 to +8 around the centre spreads the particles across the whole
            // 16-block chunk.
            double x = base.getX() + (Math.random() - 0.5) * 16;
            double z = base.getZ() + (Math.random() - 0.5) * 16;
            // Particles float one to three blocks above the highest block at the centre column.
            double py = y + 1 + Math.random() * 2;
            
            // A count of 1 with zero offsets and zero speed places each particle exactly at its
            // computed point.
            world.spawnParticle(Particle.WITCH, x, py, z, 1, 0, 0, 0, 0);
        }
    }

    private void exportData(Player player) {
        File file = new File(getDataFolder(), exportFilename);
        // FileWriter without the append flag replaces any earlier export with the same name.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("world,chunkX,chunkZ,heat\n");
            
            List<Map.Entry<String, Integer>> sorted = heatData.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .collect(Collectors.toList());
            
            for (Map.Entry<String, Integer> entry : sorted) {
                String[] parts = entry.getKey().split(",");
                writer.write(parts[0] + "," + parts[1] + "," + parts[2] + "," + entry.getValue() + "\n");
            }
            
            player.sendMessage(ChatColor.GREEN + "Exported to " + file.getAbsolutePath());
        } catch (IOException e) {
            // The player only gets a short message, and the exception text goes to the server log.
            player.sendMessage(ChatColor.RED + "Export failed.");
            getLogger().severe("Export failed: " + e.getMessage());
        }
    }

    private void saveHeatData() {
        try {
            // A fresh configuration is used each time, so chunks evicted from the map also
            // disappear from the saved file.
            YamlConfiguration yaml = new YamlConfiguration();
            for (Map.Entry<String, Integer> entry : heatData.entrySet()) {
                yaml.set(entry.getKey(), entry.getValue());
            }
            yaml.save(dataFile);
        } catch (IOException e) {
            getLogger().severe("Failed to save heat data: " + e.getMessage());
        }
    }

    private void loadHeatData() {
        if (!dataFile.exists()) return;
        
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile);
        // Entries loaded here are not trimmed to maxChunks. Later crossings remove at most one
        // entry each while the map is over the limit.
        for (String key : yaml.getKeys(false)) {
            heatData.put(key, yaml.getInt(key));
        }
    }
}
