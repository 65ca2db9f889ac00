// Stand-in for Bukkit's ChatColor: the colours HeatMap uses, each printing as its colour code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), RED('c'), GREEN('a'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
