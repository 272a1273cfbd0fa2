/* Stand-in for Bukkit's Player: an online player of the stand-in server; an op has every
 * permission, any other player none. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    public Location location;
    public Scoreboard scoreboard = new Scoreboard();

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void sendMessage(String message) {
        Server.print(name, message);
    }

    /**
     * This stub ignores the permission and answers with op; Bukkit checks each permission, and
     * some default to true.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }
}
