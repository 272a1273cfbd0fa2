/*
 * Builds sidebar scoreboards and gives them to every online player. updateBoard shows the
 * pre-start countdown from KOTHCmd.timeScore; updateBoardStart shows the two leading factions with
 * their points and KOTH.nowTime; clearBoard gives each player an empty board. Each call creates a
 * new Scoreboard, so nothing carries over between calls, and only players online at that moment
 * are updated.
 */
package fr.alnevel.qataria.koth;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Scoreboards implements Listener{
	
	 public Scoreboards(QatariaKOTH aqualiteKOTH) {}
	  public static int compterOn = 0;
	  public static String tempsConvert = "";

	  public static void updateBoard() {
	    ScoreboardManager sb = Bukkit.getScoreboardManager();
	    Scoreboard board = sb.getNewScoreboard();
	    Objective obj = board.registerNewObjective("KOTH1", "dummy");

	    obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	    obj.setDisplayName("§bInfo KOTH");

	    // The two dash lines differ by one character because a scoreboard entry is keyed by its
	    // text; equal text would collapse into one line.
	    Score tired = obj.getScore("--------------");
	    tired.setScore(5);
	    Score joueur = obj.getScore("§b/warp KOTH");
	    joueur.setScore(4);
	    // Minutes are seconds / 60 mod 60 and seconds are mod 60, so 125 shows as 02:05.
	    Score timer = obj.getScore("§bTemps: §7" + String.format("%02d:%02d", KOTHCmd.timeScore / 60 % 60, KOTHCmd.timeScore % 60));
	    timer.setScore(3);
	    Score tired2 = obj.getScore("---------------");
	    tired2.setScore(2);

	    for (Player online : Bukkit.getOnlinePlayers()) {
	      online.setScoreboard(board);
	    }
	  }

	  public static void updateBoardStart() {
	    ScoreboardManager sb = Bukkit.getScoreboardManager();
	    Scoreboard board = sb.getNewScoreboard();
	    Objective obj = board.registerNewObjective("KOTH2", "dummy");
	    obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	    obj.setDisplayName("§bInfo KOTH");

	    Score tired = obj.getScore("--------------");
	    tired.setScore(6);

	    Score meilleure = obj.getScore("§bMeilleures:");
	    meilleure.setScore(5);

	    // The literal "null" set in onEnable marks an empty slot and shows "..."; the reference
	    // test matches it because equal string literals are interned.
	    if (KOTH.currentfac == "null") {
	      Score joueur = obj.getScore("§7...");
	      joueur.setScore(4);
	    } else {
	    	Score joueur = obj.getScore("§a" + KOTH.currentfac + "(" + (Event.PointKOTH.get(KOTH.currentfac)) + ")");
	      joueur.setScore(4);
	    } 

	    if (KOTH.currentfac2 == "null") {
	      Score joueur = obj.getScore("§7...");
	      joueur.setScore(3);
	    } else {
	    	Score joueur = obj.getScore("§a" + KOTH.currentfac2 + "(" + (Event.PointKOTH.get(KOTH.currentfac2)) + ")");
	      joueur.setScore(3);
	    } 

	    Score timer = obj.getScore("§bTemps: §7" + String.format("%02d:%02d", KOTH.nowTime / 60 % 60, KOTH.nowTime % 60));
	    timer.setScore(1);
	    Score tired2 = obj.getScore("---------------");
	    tired2.setScore(0);

	    for (Player online : Bukkit.getOnlinePlayers()) {
			online.setScoreboard(board);
	    }
	  }

	  public static void clearBoard() {
	    KOTHCmd.on = 0;
	    ScoreboardManager sb = Bukkit.getScoreboardManager();
	    Scoreboard board = sb.getNewScoreboard();
	    Objective obj = board.registerNewObjective("KOTH1", "dummy");
	    obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	    obj.setDisplayName("§bInfo");

	    // Each player gets a fresh, empty board, which removes the sidebar.
	    for (Player online : Bukkit.getOnlinePlayers()) {
	      Scoreboard scoreb = sb.getNewScoreboard();
	      online.setScoreboard(scoreb);
	    } 
	  }
}
