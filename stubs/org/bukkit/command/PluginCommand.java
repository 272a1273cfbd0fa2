/* Stand-in for Bukkit's PluginCommand: a plugin.yml command, run by its executor. */
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** As a server does, shows the usage when the executor returns false. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args))
            sender.sendMessage("/" + getName());
    }
}
