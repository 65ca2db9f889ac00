// Stand-in for Bukkit's CommandSender: prints each message under its name, colour codes taken out.
package org.bukkit.command;

public class CommandSender {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }
}
