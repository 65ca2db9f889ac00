// Stand-in for Bukkit's JavaPlugin: what the stand-in server gives a plugin, and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private File dataFolder;
    private Map<String, Command> commands;
    private Logger logger;
    private YamlConfiguration config;

    /** The stand-in server's part, before onEnable. */
    public final void init(String name, File dataFolder, Map<String, Command> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = Logger.getLogger(name);
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            Files.copy(defaults, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public YamlConfiguration getConfig() {
        // Unlike Bukkit, the jar's config.yml is not set as defaults, so a key missing from the
        // file gets only the default passed to its getter.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }
}
