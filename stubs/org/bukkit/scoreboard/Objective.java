/* Stand-in for Bukkit's Objective: a titled set of scored entries. */
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    DisplaySlot slot;
    String displayName;
    final Map<String, Integer> scores = new HashMap<>();

    /**
     * Unlike Bukkit, another objective keeps this slot too.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Score getScore(String entry) {
        return new Score(scores, entry);
    }
}
