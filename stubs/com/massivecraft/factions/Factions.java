/* Stand-in for Factions 1.6's Factions: the factions by tag. */
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Factions {
    public static final Factions i = new Factions();
    public final Map<String, Faction> factions = new HashMap<>();

    public Faction getByTag(String tag) {
        return factions.get(tag);
    }
}
