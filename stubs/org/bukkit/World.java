/* Stand-in for Bukkit's World: the stand-in server's one world, where only fireworks spawn. */
package org.bukkit;

import org.bukkit.entity.Firework;

public class World {
    private final String name;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <T> T spawn(Location location, Class<T> type) {
        return type.cast(new Firework(location));
    }
}
