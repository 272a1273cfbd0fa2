/* Stand-in for WorldEdit 6's CuboidSelection: the box between two corners in one world. */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection {
    private final World world;
    private final Location corner1, corner2;

    public CuboidSelection(World world, Location corner1, Location corner2) {
        this.world = world;
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    /** True inside the box, bounds included. */
    public boolean contains(Location location) {
        return location.getWorld() == world
                && between(location.getX(), corner1.getX(), corner2.getX())
                && between(location.getY(), corner1.getY(), corner2.getY())
                && between(location.getZ(), corner1.getZ(), corner2.getZ());
    }

    private static boolean between(double value, double a, double b) {
        return Math.min(a, b) <= value && value <= Math.max(a, b);
    }
}
