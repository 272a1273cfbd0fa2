/* Stand-in for Bukkit's Color, with the colours the plug-in names. */
package org.bukkit;

public final class Color {
    public static final Color RED = new Color("red");
    public static final Color BLUE = new Color("blue");

    private final String name;

    private Color(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
