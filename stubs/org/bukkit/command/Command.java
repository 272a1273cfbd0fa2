/* Stand-in for Bukkit's Command: a command by the name plugin.yml gives it. */
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
