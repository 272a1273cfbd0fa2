/* Stand-in for Factions 1.6's FPlayers: every player's membership, by name. */
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class FPlayers {
    public static final FPlayers i = new FPlayers();
    public final Map<String, FPlayer> players = new HashMap<>();

    public FPlayer get(Player player) {
        return players.get(player.getName());
    }
}
