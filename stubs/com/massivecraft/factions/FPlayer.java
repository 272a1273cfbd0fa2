/* Stand-in for Factions 1.6's FPlayer: a player's membership, online or not. */
package com.massivecraft.factions;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FPlayer {
    private final String name;
    private final Faction faction;

    public FPlayer(String name, Faction faction) {
        this.name = name;
        this.faction = faction;
        faction.members.add(this);
    }

    public Faction getFaction() {
        return faction;
    }

    /** The online player of that name, or null. */
    public Player getPlayer() {
        for (Player player : Bukkit.getOnlinePlayers())
            if (player.getName().equals(name))
                return player;
        return null;
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }
}
