/* Stand-in for Factions 1.6's Faction: a tag and its members; the first member leads. */
package com.massivecraft.factions;

import java.util.ArrayList;
import java.util.List;

public class Faction {
    private final String tag;
    final List<FPlayer> members = new ArrayList<>();

    public Faction(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public FPlayer getFPlayerLeader() {
        return members.get(0);
    }

    public List<FPlayer> getFPlayers() {
        return members;
    }
}
