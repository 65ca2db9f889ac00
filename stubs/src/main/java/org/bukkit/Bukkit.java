// Stand-in for the Bukkit server: starts the plugin that plugin.yml names, then reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static PluginManager pluginManager;
    private static final Map<String, Command> commands = new HashMap<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Bukkit has no main. Here it reads plugin.yml and enables the main class, then takes console
     * lines until input ends or a stop line arrives: tick runs timers, as runs a command for a
     * player at their last move, move fires PlayerMoveEvent, and any other line goes to the
     * console.
     */
    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        commands.clear();
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, new Command());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
            .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(args.length > 0 ? args[0] : ".", "plugins/" + name), commands);
        pluginManager = new PluginManager();
        plugin.onEnable();

        Map<String, Location> places = new HashMap<>();
        Location spawn = new Location(new World("world"), 0, 64, 0);
        CommandSender console = new CommandSender("CONSOLE");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "" -> { }
                case "tick" -> BukkitRunnable.runTicks(Long.parseLong(words[1]));
                case "as" -> dispatch(new Player(words[1], places.getOrDefault(words[1], spawn)),
                    Arrays.copyOfRange(words, 2, words.length));
                case "move" -> {
                    Location to = new Location(new World(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                    pluginManager.callEvent(new PlayerMoveEvent(places.getOrDefault(words[1], spawn), to));
                    places.put(words[1], to);
                }
                default -> dispatch(console, words);
            }
        }
        plugin.onDisable();
        BukkitRunnable.cancelAll();
    }

    private static void dispatch(CommandSender sender, String[] words) {
        Command command = commands.get(words[0]);
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
