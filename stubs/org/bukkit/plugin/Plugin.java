/* Stand-in for Bukkit's Plugin: what the server loads and hands to its services. */
package org.bukkit.plugin;

public interface Plugin {
}
