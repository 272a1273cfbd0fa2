/* Stand-in for Bukkit's Scoreboard: objectives, one of which may show in the sidebar. */
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective();
        objectives.add(objective);
        return objective;
    }

    /** The sidebar's title, then its entries by score, highest first, as a player sees them. */
    public List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        for (Objective objective : objectives)
            if (objective.slot == DisplaySlot.SIDEBAR) {
                lines.add(objective.displayName);
                objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .forEach(entry -> lines.add(entry.getKey()));
            }
        return lines;
    }
}
