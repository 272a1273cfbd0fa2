/*
 * Plugin entry point: on enable it prepares stats.yml, wires the /KOTH executor and the listeners,
 * and resets KOTH's static state; on disable it stops any event. The KOTHCmd constructor stores
 * the plugin config in a static field, so the executor is created before KOTHCmd.initialisation
 * builds the capture cuboid. The instance, the stats file and its YAML are exposed through static
 * getters.
 */
package fr.alnevel.qataria.koth;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class QatariaKOTH extends JavaPlugin implements Listener {
	private static QatariaKOTH instance;
    private static File filestorage;
    public static File filestats;
    private Map<String, Long> cooldowns = new HashMap<>();
    public static FileConfiguration configstats;
    public static File fichierstats;
    
    @Override
    public void onEnable() {
    	
    	// The data folder and an empty stats.yml are created if they are absent, so loadConfiguration
    	// always has a file to read.
    	this.getDataFolder().mkdirs();
    	QatariaKOTH.fichierstats = new File(this.getDataFolder() + File.separator + "stats.yml");
        if (!QatariaKOTH.fichierstats.exists())
          try {
        	  QatariaKOTH.fichierstats.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }  
        QatariaKOTH.configstats = YamlConfiguration.loadConfiguration(QatariaKOTH.fichierstats);
    	
        instance = this;
        System.out.println("Plugin Active avec succes!");
        Bukkit.getPluginCommand("KOTH").setExecutor(new KOTHCmd(this));
        // copyDefaults(true) followed by saveConfig writes the bundled defaults into config.yml
        // for any key it lacks.
        getConfig().options().copyDefaults(true);
        saveConfig();
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(this, this);
        pm.registerEvents(new Event(this), this);
        pm.registerEvents(new Scoreboards(this), this);
        KOTH.ison = false;
        KOTH.nowOn = false;
        KOTHCmd.initialisation();
        // initialisation has just set currentfac to null, so these assignments must come after it;
        // Scoreboards treats the literal "null" as an empty slot.
        KOTH.currentfac = "null";
        KOTH.currentfac2 = "null";
        KOTH.currentfac3 = "null";
    }

    @Override
    public void onDisable() {
        // Any running event is stopped through KOTH.stop before the instance is cleared.
        KOTH.stop();
        instance = null;
        System.out.println("Plugin Desactive!");
    }
    
    public static FileConfiguration GetConfigStats() {
        return configstats;
      }
      
    public static File GetFileStats() {
        return fichierstats;
    }

	public static QatariaKOTH getInstance() {
		return instance;
	}
  }
