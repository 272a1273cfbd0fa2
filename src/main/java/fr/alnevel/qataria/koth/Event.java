/*
 * Runs a king-of-the-hill contest by listening for player movement. When a faction member steps
 * into the region KOTH.cS while KOTH.ison is set, a repeating task adds one point per second to
 * that faction in the shared PointKOTH map. The same task keeps KOTH.currentfac and currentfac2 as
 * first and second place, moving them down when the faction's score passes theirs. The task stops
 * once the player leaves the region or the contest is off.
 */
package fr.alnevel.qataria.koth;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Event implements Listener {
  /**
   * Points per faction tag, static so every listener and task share one tally; a tag has no entry
   * until a member first enters the region.
   */
  static Map<String, Integer> PointKOTH = new HashMap<>();
  
  public QatariaKOTH ak;
  
  public Event(QatariaKOTH plugin) { this.ak = plugin; }
  
  /**
   * Returns null when no plugin named WorldEdit is loaded or it is not a WorldEditPlugin.
   */
  public WorldEditPlugin getWorldEdit() {
    Plugin p = Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");
    if (p instanceof WorldEditPlugin)
      return (WorldEditPlugin)p; 
    return null;
  }
  
  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event) {
    Player p = event.getPlayer();
    FPlayer fp = FPlayers.i.get(p);
    String fname = fp.getFaction().getTag();
    // The region may still be null after initialisation, which is why the next test checks it
    // again.
    if (KOTH.cS == null)
      KOTHCmd.initialisation(); 
    // Only a crossing from outside to inside counts, so walking within the region starts nothing,
    // but each new entry starts another task.
    if (KOTH.cS != null && 
      KOTH.cS.contains(event.getTo()) && !KOTH.cS.contains(event.getFrom()) && 
      KOTH.ison) {
      // Tags containing "Nature" are treated as having no faction.
      if (fname.contains("Nature")) {
        p.sendMessage("§7[§6QatariaKOTH§7] §bTu dois créer ou rejoindre une faction pour participer.");
      } else {
        if (PointKOTH.get(fname) == null)
          Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bLe joueur §3" + p.getName() + " §bde la faction §a" + fname + " §bcommence la domination de sa faction..."); 
        // Seeding zero gives the merge and the rank comparisons a value for this faction.
        if (PointKOTH.get(fname) == null)
          PointKOTH.put(fname, 0); 
        // Every second while the player stays in the zone, the faction gains a point and the ranking is updated
        new BukkitRunnable() {
              public void run() {
                if (KOTH.ison) {
                  if (KOTH.cS.contains(p.getLocation())) {
                    Event.PointKOTH.merge(fname, 1, Integer::sum);
                    // Example: leader A has 5 points and B reaches 6, so B becomes first and A
                    // second; if the leader has no score, B takes first directly.
                    if (KOTH.currentfac != fname)
                      if (Event.PointKOTH.get(KOTH.currentfac) != null) {
                        if (Event.PointKOTH.get(KOTH.currentfac) < Event.PointKOTH.get(fname)) {
                          Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bLa faction §3" + fname + " §bdépasse la faction §c" + KOTH.currentfac + " §bet prend la première place");
                          if (KOTH.currentfac2 == fname)
                            KOTH.currentfac2 = "null"; 
                          KOTH.currentfac2 = KOTH.currentfac;
                          KOTH.currentfac = fname;
                        } 
                      } else {
                        KOTH.currentfac = fname;
                      }  
                    // Same rule one rank down: a faction that is not first passes or fills second
                    // place, and the old second moves to third.
                    if (KOTH.currentfac != "null" && 
                      KOTH.currentfac != fname)
                      if (Event.PointKOTH.get(KOTH.currentfac2) != null) {
                        if (Event.PointKOTH.get(KOTH.currentfac2) < Event.PointKOTH.get(fname)) {
                          Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bLa faction §3" + fname + " §bdépasse la faction §c" + KOTH.currentfac2 + " §bet prend la seconde place");
                          if (KOTH.currentfac3 == fname)
                            KOTH.currentfac3 = "null"; 
                          KOTH.currentfac3 = KOTH.currentfac2;
                          KOTH.currentfac2 = fname;
                        } 
                      } else {
                        KOTH.currentfac2 = fname;
                      }  
                  } else {
                    cancel();
                  } 
                } else {
                  cancel();
                } 
              }
            }.runTaskTimer(ak, 20L, 20L);
      } 
    } 
  }
}
