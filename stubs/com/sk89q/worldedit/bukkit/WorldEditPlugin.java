/* Stand-in for WorldEdit 6's plug-in, registered by the stand-in server as "WorldEdit". */
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
}
