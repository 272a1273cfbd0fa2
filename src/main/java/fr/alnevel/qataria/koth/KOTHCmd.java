/*
 * Handles the /KOTH command: exactly one argument selects an action, and any other argument count
 * or an unknown action prints the help list. Admin actions start, stop or end the event through
 * KOTH's static methods. The set-position actions write the player's location into config.yml and
 * then rebuild the capture cuboid with initialisation. The static config field is shared by
 * onCommand, initialisation and firework, so an instance must be constructed before either static
 * method runs, and reload replaces it. Faction points are read from Event.PointKOTH.
 */
package fr.alnevel.qataria.koth;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.meta.FireworkMeta;

public class KOTHCmd implements CommandExecutor, Listener{
    public QatariaKOTH ak;
    /**
     * Static so the static initialisation and firework can read it; it stays null until the
     * constructor runs, and the reload branch must reassign it after reloadConfig.
     */
    private static FileConfiguration config;
    public KOTHCmd(QatariaKOTH ak) { 
      this.ak = ak;
      KOTHCmd.config = ak.getConfig();
    }

    /**
     * Seconds shown as mm:ss on the pre-start board. For example, 300 displays as "05:00".
     */
    public static int timeScore = 300;
    /**
     * Scoreboards.clearBoard resets this counter to 0.
     */
    public static int on = 0;
    
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("KOTH")) {
        	// Because && binds tighter than ||, this reads as: no argument, more than one
        	// argument, or exactly "help". Every later branch therefore sees exactly one argument.
        	if(args.length == 0 || args.length > 1 || args.length==1 && args[0].equalsIgnoreCase("help")){ 
                sendHelp(sender);
            }
            else if(args.length == 1)
            {              
                // Actions match case-insensitively, so "setPos1" as written in the help text and
                // "setpos1" both work.
                if ("start".equalsIgnoreCase(args[0])) {
                    if (sender.hasPermission("QatariaKOTH.create")) {
                      if (!KOTH.ison) {
                        sender.sendMessage("§bLancement du KOTH...");
                        // Any scheduler task whose id is held in KOTH.startTask is cancelled
                        // before KOTH.start() is called.
                        Bukkit.getScheduler().cancelTask(KOTH.startTask);
                        sender.sendMessage("§7[§6QatariaKOTH§7] §bKOTH lancé avec succès!");
                        KOTH.start();
                      } else {
                        sender.sendMessage("§7[§6QatariaKOTH§7] §bUn KOTH est déjà lancé");
                      } 
                    } else {
                      sender.sendMessage("§7[§6QatariaKOTH§7] §bVous n'avez pas la permission pour exécuter cette commande");
                    } 
                  } else if ("stop".equalsIgnoreCase(args[0])) {
                    if (sender.hasPermission("QatariaKOTH.stop"))
                      if (KOTH.ison) {
                        Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bANNULATION DU KOTH");
                        KOTH.stop();
                      } else if (KOTH.start) {
                        Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bANNULATION DU KOTH");
                        KOTH.stopstart();
                      } else {
                        sender.sendMessage("§7[§6QatariaKOTH§7] §bAucun KOTH en cours");
                      }  
                  } else if ("timestop".equalsIgnoreCase(args[0])) {
                    if (sender.hasPermission("QatariaKOTH.stop"))
                      if (KOTH.ison) {
                        Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bKOTH Terminé !");
                        // timestop acts only while KOTH.ison; unlike stop, it has no branch for
                        // the KOTH.start state.
                        KOTH.TimeStop();
                      } else {
                        sender.sendMessage("§7[§6QatariaKOTH§7] §bAucun KOTH en cours");
                      }  
                  } else if ("points".equalsIgnoreCase(args[0])) {
                    // The faction lookup needs a player, so console senders are refused here.
                    if (!(sender instanceof Player)) {
                      sender.sendMessage("§7[§6QatariaKOTH§7] §bLa console ne peut pas exécuter cette commande!");
                      return true;
                    } 
                    Player p = (Player)sender;
                    FPlayer fp = FPlayers.i.get(p);
                    // The faction tag is the key into Event.PointKOTH; a missing entry means the
                    // faction has no points yet.
                    String fname = fp.getFaction().getTag();
                    if (KOTH.ison) {
                      if (Event.PointKOTH.get(fname) == null) {
                        p.sendMessage("§7[§6QatariaKOTH§7] §bVotre Faction §a'" + fname + "' §bne possède pas de points");
                      } else if (Event.PointKOTH.get(fname) != null) {
                        p.sendMessage("§7[§6QatariaKOTH§7] §bVotre Faction §a'" + fname + "' §bpossède §3" + Event.PointKOTH.get(fname) + " §bpoints");
                      } 
                    } else {
                      p.sendMessage("§7[§6QatariaKOTH§7] §bIl n'y a pas de KOTH en cours...");
                    } 
 
                  } else if ("now".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.now")) {
                    // The permission check sits in the else-if condition, so a sender lacking
                    // QatariaKOTH.now falls through to the final else and sees help. The same
                    // holds for clearTasks, setpos and reload.
                    if (!KOTH.ison) {
                      Bukkit.broadcastMessage("§7[§6QatariaKOTH§7] §bLe KOTH vient d'être lancé !");
                      KOTH.now();
                      // After KOTH.now(), the cuboid is built only if KOTH.cS is still null, so an
                      // existing selection is kept.
                      if (KOTH.cS == null)
                        initialisation(); 
                      sender.sendMessage("§7[§6QatariaKOTH§7] §bKOTH lancé avec succès!");
                    } else {
                      sender.sendMessage("§7[§6QatariaKOTH§7] §bUn KOTH est déjà lancé");
                    } 
                  } else if ("clearTasks".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.clearTasks")) {
                    // This removes every task of this plugin from the Bukkit scheduler. It then
                    // wipes the sidebars.
                    Bukkit.getScheduler().cancelTasks(ak);
                    Scoreboards.clearBoard();
                    sender.sendMessage("§7[§6QatariaKOTH§7] §bTasks Clears avec succès!");
                  } else if ("setpos1".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.setpos")) {
	                  if (!(sender instanceof Player)){
	                    sender.sendMessage("§7[§6QatariaKOTH§7] §bLa console ne peut pas exécuter cette commande!");
	                    return true;
	                  }
	                  
	                  Player p = (Player)sender;
	                  KOTHCmd.config.set("Points.Location1.x", p.getLocation().getX());
	                  // Y is lowered by one so the corner sits at the block under the player's
	                  // feet: standing at y 65.0 stores 64.0.
	                  KOTHCmd.config.set("Points.Location1.y", p.getLocation().getY() - 1.0D);
	                  KOTHCmd.config.set("Points.Location1.z", p.getLocation().getZ());
	                  KOTHCmd.config.set("Points.Location1.worldName", p.getWorld().getName());
	                  // saveConfig writes the corner to config.yml at once, so it survives a
	                  // restart and the reload action.
	                  ak.saveConfig();
	                  sender.sendMessage("§7[§6QatariaKOTH§7] §bPosition §31 §bdéfinie en: §a[§b" + p.getWorld().getName() + "§7, §b" + p.getLocation().getX() + "§7, §b" + (p.getLocation().getY() - 1.0D) + "§7, §b" + p.getLocation().getZ() + "§a]");
	                  // Rebuilding the cuboid here lets the new corner take effect without a
	                  // reload; initialisation also clears KOTH.currentfac.
	                  initialisation();
                  } else if ("setpos2".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.setpos")) {
	                  if (!(sender instanceof Player)) {
	                    sender.sendMessage("§7[§6QatariaKOTH§7] §bLa console ne peut pas exécuter cette commande!");
	                    return true;
	                  } 
	                  Player p = (Player)sender;
	                  // Mirrors setpos1 under the Points.Location2 keys; the two corners together
	                  // span the cuboid.
	                  KOTHCmd.config.set("Points.Location2.x", p.getLocation().getX());
	                  KOTHCmd.config.set("Points.Location2.y", p.getLocation().getY() - 1.0D);
	                  KOTHCmd.config.set("Points.Location2.z", p.getLocation().getZ());
	                  KOTHCmd.config.set("Points.Location2.worldName", p.getWorld().getName());
	                  ak.saveConfig();
	                  sender.sendMessage("§7[§6QatariaKOTH§7] §bPosition §32 §bdéfinie en: §a[§b" + p.getWorld().getName() + "§7, §b" + p.getLocation().getX() + "§7, §b" + (p.getLocation().getY() - 1.0D) + "§7, §b" + p.getLocation().getZ() + "§a]");
	                  initialisation();
                  } else if ("setposchest".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.setpos")) {
	                    if (!(sender instanceof Player)) {
	                      sender.sendMessage("§7[§6QatariaKOTH§7] §bLa console ne peut pas exécuter cette commande!");
	                      return true;
	                    } 
	                    Player p = (Player)sender;
	                    // The chest position gets the same one-block drop in Y but is not part of
	                    // the cuboid; firework reads it back.
	                    KOTHCmd.config.set("Points.LocationChest.x", p.getLocation().getX());
	                    KOTHCmd.config.set("Points.LocationChest.y", p.getLocation().getY() - 1.0D);
	                    KOTHCmd.config.set("Points.LocationChest.z", p.getLocation().getZ());
	                    KOTHCmd.config.set("Points.LocationChest.worldName", p.getWorld().getName());
	                    ak.saveConfig();
	                    sender.sendMessage("§7[§6QatariaKOTH§7] §bPosition §3du coffre §b set en: §a[§b" + p.getWorld().getName() + "§7, §b" + p.getLocation().getX() + "§7, §b" + (p.getLocation().getY() - 1.0D) + "§7, §b" + p.getLocation().getZ() + "§a]");
	                    initialisation();
	                    // A firework launched at the stored chest position marks where it was set.
	                    firework();
                  } else if ("reload".equalsIgnoreCase(args[0]) && 
                    sender.hasPermission("QatariaKOTH.reload")) {
                    // Rereads config.yml and rebuilds the capture cuboid from its corners.
                    ak.reloadConfig();
                    // reloadConfig swaps in a new FileConfiguration object, so the static field is
                    // reassigned here; otherwise initialisation would keep reading the old values.
                    KOTHCmd.config = ak.getConfig();
                    initialisation();
                    sender.sendMessage("§7[§6QatariaKOTH§7] §bConfiguration rechargée avec succès!");
                  } else {
                    	sendHelp(sender);
                  }
            }
        }
        // Bukkit prints the plugin.yml usage text when onCommand returns false, so every path
        // returns true.
        return true;
    }
    
    /**
     * Rebuilds KOTH.cS, the capture area, from the two corners stored under Points.Location1 and
     * Points.Location2, and clears KOTH.currentfac. getDouble yields 0.0 for an absent key, so an
     * unset corner becomes the point 0, 0, 0. The selection takes worldl1 as its world, while
     * worldl2 goes only into l2.
     */
    static void initialisation()

    {
      KOTH.currentfac = null;
 
      double xl1 = KOTHCmd.config.getDouble("Points.Location1.x");
      double yl1 = KOTHCmd.config.getDouble("Points.Location1.y");
      double zl1 = KOTHCmd.config.getDouble("Points.Location1.z");
      World worldl1 = Bukkit.getWorld(KOTHCmd.config.getString("Points.Location1.worldName"));
      double xl2 = KOTHCmd.config.getDouble("Points.Location2.x");
      double yl2 = KOTHCmd.config.getDouble("Points.Location2.y");
      double zl2 = KOTHCmd.config.getDouble("Points.Location2.z");
      World worldl2 = Bukkit.getWorld(KOTHCmd.config.getString("Points.Location2.worldName"));
 
      Location l1 = new Location(worldl1, xl1, yl1, zl1);
      Location l2 = new Location(worldl2, xl2, yl2, zl2);
 
      KOTH.cS = new CuboidSelection(worldl1, l1, l2);
    }
    
    /**
     * Spawns one firework at Points.LocationChest in the stored world.
     */
    static void firework()
    {
      double x = KOTHCmd.config.getDouble("Points.LocationChest.x");
      double y = KOTHCmd.config.getDouble("Points.LocationChest.y");
      double z = KOTHCmd.config.getDouble("Points.LocationChest.z");
      World world = Bukkit.getWorld(KOTHCmd.config.getString("Points.LocationChest.worldName"));
      
      Location l1 = new Location(world, x, y, z);
      
      Firework f = world.spawn(l1, Firework.class);
      FireworkMeta fm = f.getFireworkMeta();
      // A red star burst with a trail that fades to blue, without flicker.
      fm.addEffect(FireworkEffect.builder().flicker(false).trail(true).with(FireworkEffect.Type.STAR).withColor(Color.RED).withFade(Color.BLUE).build());
      
      // Power 0 gives the shortest flight, so it bursts close to the chest position.
      fm.setPower(0);
      f.setFireworkMeta(fm);
    }

    /**
     * Holders of QatariaKOTH.create see the full admin list. Everyone else sees only the points
     * action, the one action without a permission check.
     */
    private void sendHelp(CommandSender sender) {
        if (sender.hasPermission("QatariaKOTH.create")) {
          sender.sendMessage("§7]----------------[ §bAide Admin §7]------------------[");
          sender.sendMessage("§a/KOTH setPos1 §7- §bDéfinit la Position 1");
          sender.sendMessage("§a/KOTH setPos2 §7- §bDéfinit la Position 2");
          sender.sendMessage("§a/KOTH setPosChest §7- §bDéfinit la Position du coffre");
          sender.sendMessage("§a/KOTH start §7- §bLance le compte à rebours du KOTH");
          sender.sendMessage("§a/KOTH now §7- §bLance le KOTH sans compte à rebours");
          sender.sendMessage("§a/KOTH stop §7- §bannule le KOTH en cours");
          sender.sendMessage("§a/KOTH TimeStop §7- §bStopper le KOTH avant la fin du temps");
          sender.sendMessage("§a/KOTH cleartasks §7- §bSupprime les tâches en cours");
          sender.sendMessage("§a/KOTH reload §7- §bReload le plugin");
          sender.sendMessage("§a/KOTH points §7- §bInformation sur la domination");
          sender.sendMessage("§7]-------------------------------------------------[");
        }
        else
        {
        	sender.sendMessage("§7]----------------[ §bAide joueur §7]------------------[");
            sender.sendMessage("§a/KOTH points §7- §bInformation sur la domination");
            sender.sendMessage("§7]-----------------------------------------------------[");
        }
      }
    }
