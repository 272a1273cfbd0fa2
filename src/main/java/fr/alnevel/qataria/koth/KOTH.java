/*
 * Runs a timed king-of-the-hill game in two phases, each driven by a repeating scheduler task that
 * runs once per second (every 20 ticks). start() counts KOTHCmd.timeScore down from 300 and then
 * calls now(), which counts nowTime down from 600 and ends the game. The place holders currentfac,
 * currentfac2 and currentfac3 are static strings shared with the rest of the plugin, and the text
 * "null" marks an empty place. At the end, first and second place gain 10 and 5 points in the
 * stats file, and each place whose tag matches a faction gets a delayed reward made of console
 * commands from the config. stop(), stopstart() and TimeStop() end a phase early by resetting the
 * shared state and cancelling every task of the plugin.
 */
package fr.alnevel.qataria.koth;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All game state is static and shared, so the game is driven through the class's static methods
 * rather than through an instance.
 */
public class KOTH
implements Listener {
    public QatariaKOTH ak;
    /**
     * Static, so each new KOTH replaces it with the configuration of the plugin it was given.
     */
    private static FileConfiguration config;
    /**
     * Seconds before a reward is granted. Each reward task copies it into its own field when
     * created, so a change affects only rewards scheduled afterwards.
     */
    private static int rewardTimer = 60;

    public KOTH(QatariaKOTH plugin) {
        this.ak = plugin;
        config = plugin.getConfig();
    }

    /**
     * True while the timed game runs: set by now() and cleared at its end and by stop(),
     * stopstart() and TimeStop().
     */
    public static boolean ison = false;
    /**
     * Every reset writes the string "null" back here, not a null reference, and the stats lookups
     * below use that string as a key.
     */
    public static String currentfac = "null";
    public static String currentfac2 = "null";
    public static String currentfac3 = "null";
    public static CuboidSelection cS;
    /**
     * Seconds left in the game. It starts at 300, but now() sets it to 600 before the first run
     * reads it.
     */
    public static int nowTime = 300;
    /**
     * Gates the game task: while false, each run does nothing, so the countdown neither announces
     * nor advances.
     */
    public static boolean nowOn = false;
    /**
     * True during the pre-game countdown; set by start(), cleared when that countdown launches the
     * game or by stopstart().
     */
    public static boolean start = false;
    /**
     * Scheduler id of the latest pre-game countdown task.
     */
    public static int startTask;

    /**
     * Starts the game: clears the places, sets 600 seconds and schedules a task that first runs
     * after 20 ticks and then every 20 ticks. The task id is not kept; the task is stopped by the
     * cancelTasks call at the end of the countdown, or in stop(), stopstart() or TimeStop().
     */
    public static void now() {
        ison = true;
        currentfac = "null";
        currentfac2 = "null";
        currentfac3 = "null";
        nowTime = 600;
        nowOn = true;
        Bukkit.getScheduler().scheduleSyncRepeatingTask(QatariaKOTH.getInstance(), new Runnable(){

            @Override
            public void run() {
                if (KOTH.nowOn) {
                    // Called on every run before the checks, so the board is updated once per
                    // second, including on the final run.
                    Scoreboards.updateBoardStart();
                    // Messages fire only on exact values. With one decrement per run, each of 600,
                    // 300, 120 and 60 is seen once, giving notices at 10, 5, 2 and 1 minute left.
                    if (nowTime == 600) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bFin du KOTH dans \u00a7a10 \u00a7bminutes"));
                    }
                    if (nowTime == 300) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bFin du KOTH dans \u00a7a5 \u00a7bminutes"));
                    }
                    if (nowTime == 120) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bFin du KOTH dans \u00a7a2 \u00a7bminutes"));
                    }
                    if (nowTime == 60) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bFin du KOTH dans \u00a7a1 \u00a7bminute"));
                    }
                    // Run k sees 601 - k, so the 601st run sees 0 and ends the game, 600 seconds
                    // after the first run.
                    if (nowTime <= 0) {
                        // Missing entries are seeded with 0 so the Integer cast below has a value
                        // to unbox. When a place was never taken, this writes an entry under the
                        // "null" key, which is removed again before the save.
                        if (QatariaKOTH.GetConfigStats().get(KOTH.currentfac) == null) {
                            QatariaKOTH.GetConfigStats().set(KOTH.currentfac, 0);
                        }
                        if (QatariaKOTH.GetConfigStats().get(KOTH.currentfac2) == null) {
                            QatariaKOTH.GetConfigStats().set(KOTH.currentfac2, 0);
                        }
                        // Worked case with both places empty: both keys are "null" and seeded to
                        // 0, so Points1 is 10 and Points2 is 5. The second set overwrites the
                        // first, and the entry is then removed, so nothing of it is saved. Third
                        // place earns no points.
                        int Points1 = (Integer)QatariaKOTH.GetConfigStats().get(KOTH.currentfac) + 10;
                        int Points2 = (Integer)QatariaKOTH.GetConfigStats().get(KOTH.currentfac2) + 5;
                        QatariaKOTH.GetConfigStats().set(KOTH.currentfac, Points1);
                        QatariaKOTH.GetConfigStats().set(KOTH.currentfac2, Points2);
                        QatariaKOTH.GetConfigStats().set("null", null);
                        try {
                            // A failed save is only printed to the log, and the end of the game
                            // goes on.
                            QatariaKOTH.GetConfigStats().save(QatariaKOTH.fichierstats);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Clearing nowOn also skips the decrement below, so nowTime stays at 0. The
                        // task itself is cancelled further down.
                        KOTH.nowOn = false;
                        Scoreboards.clearBoard();
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bKOTH termin\u00e9 !"));
                        Bukkit.broadcastMessage(String.valueOf(""));
                        Bukkit.broadcastMessage(String.valueOf("\u00a77--------------------------------------"));
                        // The tags "null" and "Nature" both count as no winner, compared
                        // case-insensitively. The points line shows the total just computed.
                        if (!KOTH.currentfac.equalsIgnoreCase("null") && !KOTH.currentfac.equalsIgnoreCase("Nature")) {
                            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bLa faction \u00a73" + KOTH.currentfac + " \u00a7bremporte la \u00a7c\u00a7lPremi\u00e8re place \u00a7bdu KOTH!"));
                            Bukkit.broadcastMessage(String.valueOf("\u00a77> \u00a7b Ils ont d\u00e9j\u00e0 gagn\u00e9: \u00a76" + Points1 + " \u00a7bPoint(s)!"));
                        } else {
                            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bAucune Faction n'a remport\u00e9 la premi\u00e8re place !"));
                        }
                        if (!KOTH.currentfac2.equalsIgnoreCase("null") && !KOTH.currentfac2.equalsIgnoreCase("Nature")) {
                            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bLa faction \u00a73" + KOTH.currentfac2 + " \u00a7bremporte la \u00a7c\u00a7lSeconde place \u00a7bdu KOTH!"));
                            Bukkit.broadcastMessage(String.valueOf("\u00a77> \u00a7b Ils ont d\u00e9j\u00e0 gagn\u00e9: \u00a76" + Points2 + " \u00a7bPoint(s)!"));
                        } else {
                            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bAucune Faction n'a cependant remport\u00e9 la deuxi\u00e8me place !"));
                        }
                        Bukkit.broadcastMessage(String.valueOf("\u00a77--------------------------------------"));
                        Bukkit.broadcastMessage(String.valueOf(""));
                        KOTHCmd.firework();
                        KOTHCmd.firework();
                        // As in TimeStop(), this plugin's tasks are cancelled before the rewards are
                        // scheduled, and the game is over.
                        Bukkit.getScheduler().cancelTasks(QatariaKOTH.getInstance());
                        KOTH.ison = false;
                        // Rewards go only to tags that resolve to a faction, each place with its own
                        // command list.
                        if (Factions.i.getByTag(KOTH.currentfac) != null && !KOTH.currentfac.equalsIgnoreCase("Nature")) {
                            // The Faction object itself is passed, so later resets of the tag
                            // strings do not change who is rewarded.
                            KOTH.rewardFirst(Factions.i.getByTag(KOTH.currentfac));
                        }
                        if (Factions.i.getByTag(KOTH.currentfac2) != null && !KOTH.currentfac2.equalsIgnoreCase("Nature")) {
                            KOTH.rewardSecond(Factions.i.getByTag(KOTH.currentfac2));
                        }
                        // Third place is only rewarded here; it gets no points.
                        if (Factions.i.getByTag(KOTH.currentfac3) != null && !KOTH.currentfac3.equalsIgnoreCase("Nature")) {
                            KOTH.rewardThird(Factions.i.getByTag(KOTH.currentfac3));
                        }
                    }
                    if (KOTH.nowOn) {
                        KOTH.nowTime--;
                    }
                }
            }
        } , 20L, 20L);
    }

    /**
     * Starts the pre-game countdown: clears the places, sets KOTHCmd.timeScore to 300 with
     * KOTHCmd.on at 1, and keeps the task id in startTask. After launching the game, the task
     * stays scheduled with on at 0, doing nothing, until a cancelTasks call removes it, such as
     * the one at the end of the game.
     */
    public static void start() {
        start = true;
        currentfac = "null";
        currentfac2 = "null";
        currentfac3 = "null";
        // Updated at once rather than waiting for the first run, which comes 20 ticks later.
        Scoreboards.updateBoard();
        Scoreboards.compterOn = 1;
        KOTHCmd.timeScore = 300;
        KOTHCmd.on = 1;
        startTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(QatariaKOTH.getInstance(), new Runnable(){

            @Override
            public void run() {
                if (KOTHCmd.on == 1) {
                    Scoreboards.updateBoard();
                    // Same exact-value announcements as in now(): 5, 2 and 1 minute before launch.
                    if (KOTHCmd.timeScore == 300) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bLancement du KOTH dans \u00a7a5 \u00a7bminutes"));
                    }
                    if (KOTHCmd.timeScore == 120) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bLancement du KOTH dans \u00a7a2 \u00a7bminutes"));
                    }
                    if (KOTHCmd.timeScore == 60) {
                        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bLancement du KOTH dans \u00a7a1 \u00a7bminute"));
                    }
                }
                // The first run sees 300 and each run lowers it by one, so the 301st run, 300
                // seconds after the first, sees 0 and launches the game.
                if (KOTHCmd.on == 1 && KOTHCmd.timeScore <= 0) {
                    // on is cleared before now() so this task no longer lowers timeScore nor starts
                    // the game again, and the countdown is over.
                    Scoreboards.compterOn = 0;
                    KOTHCmd.on = 0;
                    KOTH.start = false;
                    Scoreboards.clearBoard();
                    Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bLancement du KOTH !"));
                    KOTH.now();
                }
                if (KOTHCmd.on == 1) {
                    KOTHCmd.timeScore--;
                }
            }
        } , 20L, 20L);
    }

    /**
     * Ends a running game at once with no points and no rewards, puts the places back to "null",
     * and clears nowOn and KOTHCmd.on so both countdown runnables would skip their work. Unlike
     * stopstart(), it leaves start as it is.
     */
    public static void stop() {
        ison = false;
        currentfac = "null";
        currentfac2 = "null";
        currentfac3 = "null";
        Scoreboards.clearBoard();
        // Cancels every task of this plugin, including any reward countdown still pending.
        Bukkit.getScheduler().cancelTasks(QatariaKOTH.getInstance());
        ison = false;
        nowOn = false;
        KOTHCmd.on = 0;
    }

    /**
     * Cancels the pre-game countdown with the same reset as stop(), but clears start instead.
     * Since cancelTasks removes every task of the plugin, a call during a running game also ends
     * that game without scoring.
     */
    public static void stopstart() {
        start = false;
        currentfac = "null";
        currentfac2 = "null";
        currentfac3 = "null";
        Scoreboards.clearBoard();
        Bukkit.getScheduler().cancelTasks(QatariaKOTH.getInstance());
        ison = false;
        nowOn = false;
        KOTHCmd.on = 0;
    }

    /**
     * Ends the game now with the same scoring, announcements and rewards as the end branch of
     * now(), whatever time is left. The places and flags are reset only after the rewards are
     * scheduled. Those rewards are unaffected because each one already holds its Faction object.
     */
    public static void TimeStop() {
        if (QatariaKOTH.GetConfigStats().get(currentfac) == null) {
            QatariaKOTH.GetConfigStats().set(currentfac, 0);
        }
        if (QatariaKOTH.GetConfigStats().get(currentfac2) == null) {
            QatariaKOTH.GetConfigStats().set(currentfac2, 0);
        }
        int Points1 = (Integer)QatariaKOTH.GetConfigStats().get(currentfac) + 10;
        int Points2 = (Integer)QatariaKOTH.GetConfigStats().get(currentfac2) + 5;
        QatariaKOTH.GetConfigStats().set(currentfac, Points1);
        QatariaKOTH.GetConfigStats().set(currentfac2, Points2);
        QatariaKOTH.GetConfigStats().set("null", null);
        try {
            QatariaKOTH.GetConfigStats().save(QatariaKOTH.fichierstats);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        KOTH.nowOn = false;
        Scoreboards.clearBoard();
        Bukkit.broadcastMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bKOTH termin\u00e9 !"));
        Bukkit.broadcastMessage(String.valueOf(""));
        Bukkit.broadcastMessage(String.valueOf("\u00a77--------------------------------------"));
        if (!currentfac.equalsIgnoreCase("null") && !currentfac.equalsIgnoreCase("Nature")) {
            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bLa faction \u00a73" + currentfac + " \u00a7bremporte la \u00a7c\u00a7lPremi\u00e8re place \u00a7bdu KOTH!"));
            Bukkit.broadcastMessage(String.valueOf("\u00a77> \u00a7b Ils ont d\u00e9j\u00e0 gagn\u00e9: \u00a76" + Points1 + " \u00a7bPoint(s)!"));
        } else {
            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bAucune Faction n'a remport\u00e9 la premi\u00e8re place !"));
        }
        if (!currentfac2.equalsIgnoreCase("null") && !currentfac2.equalsIgnoreCase("Nature")) {
            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bLa faction \u00a73" + currentfac2 + " \u00a7bremporte la \u00a7c\u00a7lSeconde place \u00a7bdu KOTH!"));
            Bukkit.broadcastMessage(String.valueOf("\u00a77> \u00a7b Ils ont d\u00e9j\u00e0 gagn\u00e9: \u00a76" + Points2 + " \u00a7bPoint(s)!"));
        } else {
            Bukkit.broadcastMessage(String.valueOf("\u00a7a[2] \u00a7bAucune Faction n'a cependant remport\u00e9 la deuxi\u00e8me place !"));
        }
        Bukkit.broadcastMessage(String.valueOf("\u00a77--------------------------------------"));
        Bukkit.broadcastMessage(String.valueOf(""));
        KOTHCmd.firework();
        KOTHCmd.firework();
        // Must stay before the reward calls: tasks scheduled after it keep running, while tasks
        // scheduled before it would be cancelled at once.
        Bukkit.getScheduler().cancelTasks(QatariaKOTH.getInstance());
        if (Factions.i.getByTag(currentfac) != null && !currentfac.equalsIgnoreCase("Nature")) {
            KOTH.rewardFirst(Factions.i.getByTag(currentfac));
        }
        if (Factions.i.getByTag(currentfac2) != null && !currentfac2.equalsIgnoreCase("Nature")) {
            KOTH.rewardSecond(Factions.i.getByTag(currentfac2));
        }
        if (Factions.i.getByTag(currentfac3) != null && !currentfac3.equalsIgnoreCase("Nature")) {
            KOTH.rewardThird(Factions.i.getByTag(currentfac3));
        }
        ison = false;
        currentfac = "null";
        currentfac2 = "null";
        currentfac3 = "null";
        Scoreboards.clearBoard();
        ison = false;
        nowOn = false;
        KOTHCmd.on = 0;
    }

    /**
     * The receiver is the leader if online, or else the first online member in the order
     * getFPlayers() returns them. If nobody is online, no reward is scheduled. Commands.First is
     * read once here, so config changes during the countdown are not seen.
     */
    private static void rewardFirst(Faction first) {
        final FPlayer firstPlayer;
        FPlayer tempFirstPlayer = first.getFPlayerLeader();
        if (!tempFirstPlayer.isOnline()) {
            for (FPlayer tempPlayer : first.getFPlayers()) {
                if (!tempPlayer.isOnline()) continue;
                tempFirstPlayer = tempPlayer;
                break;
            }
        }
        if (!tempFirstPlayer.isOnline()) {
            return;
        }
        firstPlayer = tempFirstPlayer;
        final List<String> firstCommands = QatariaKOTH.getInstance().getConfig().getStringList("Commands.First");
        // Starts with no delay, runs every 20 ticks and lowers the timer at the end of each run.
        // The runs see 60, 59, ..., 0, so notices go out at 60, 50, 40, 30, 20, 10 and 5 down to
        // 1. The 61st run, 60 seconds after the first, grants the reward.
        new BukkitRunnable(){
            // Each reward task counts down its own 60 seconds.
            int rewardTimer = KOTH.rewardTimer;

            public void run() {
                // Countdown is announced every 10 seconds and during the last 5 seconds
                if (rewardTimer % 10 != 0 && rewardTimer > 5 || rewardTimer <= 0) {
                    // Reached on the run that sees 0. The task is cancelled whether or not
                    // anything was granted, for example when the player left or the list is empty.
                    if (rewardTimer <= 0) {
                        if (firstPlayer.isOnline() && !firstCommands.isEmpty()) {
                            for (String tempString : firstCommands) {
                                // Each configured line runs as a console command, with %player%
                                // and %faction% replaced by the player's name and the tag of the
                                // player's faction at that moment.
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tempString.replace("%player%", firstPlayer.getPlayer().getName()).replace("%faction%", firstPlayer.getFaction().getTag()));
                            }
                            firstPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous avez bien re\u00e7u la r\u00e9compense du KOTH !"));
                            // The other online members of first, the faction that won the place,
                            // are told who received the reward.
                            for (FPlayer tempPlayer : first.getFPlayers()) {
                                if (!tempPlayer.isOnline() || tempPlayer == firstPlayer) continue;
                                tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + firstPlayer.getPlayer().getDisplayName() + " \u00a7ba re\u00e7u la r\u00e9compense KOTH !"));
                            }
                        }
                        this.cancel();
                    }
                } else if (firstPlayer.isOnline() && !firstCommands.isEmpty()) {
                    firstPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous allez recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s), laissez de la place dans votre inventaire."));
                    // These notices go to the player's current faction, while the final notice
                    // above goes to first.
                    for (FPlayer tempPlayer : firstPlayer.getFaction().getFPlayers()) {
                        if (!tempPlayer.isOnline() || tempPlayer == firstPlayer) continue;
                        tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + firstPlayer.getPlayer().getDisplayName() + " \u00a7bva recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s)."));
                    }
                }
                --rewardTimer;
            }
        }.runTaskTimer(QatariaKOTH.getInstance(), 0L, 20L);
    }

    /**
     * Same choice of receiver and same reward flow as rewardFirst(), using Commands.Second. The
     * task waits 20 ticks before its first run and lowers the timer at the start of each run.
     */
    private static void rewardSecond(Faction second) {
        final FPlayer secondPlayer;
        final List<String> secondCommands;
        FPlayer tempSecondPlayer = second.getFPlayerLeader();
        if (!tempSecondPlayer.isOnline()) {
            for (FPlayer tempPlayer : second.getFPlayers()) {
                if (!tempPlayer.isOnline()) continue;
                tempSecondPlayer = tempPlayer;
                break;
            }
        }
        if (!tempSecondPlayer.isOnline()) {
            return;
        }
        secondPlayer = tempSecondPlayer;
        secondCommands = QatariaKOTH.getInstance().getConfig().getStringList("Commands.Second");
        new BukkitRunnable(){
            int rewardTimer = KOTH.rewardTimer;

            public void run() {
                // The runs see 59, 58, ..., 0 at ticks 20, 40, ..., 1200. The reward therefore
                // fires 60 seconds after scheduling, as in rewardFirst(), but no notice says 60;
                // the first one says 50.
                --rewardTimer;
                if (rewardTimer % 10 != 0 && rewardTimer > 5 || rewardTimer <= 0) {
                    // Equality is enough because the timer falls by one per run and the task is
                    // cancelled on the run that reaches 0.
                    if (rewardTimer == 0) {
                        if (secondPlayer.isOnline() && !secondCommands.isEmpty()) {
                            for (String tempString : secondCommands) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tempString.replace("%player%", secondPlayer.getPlayer().getName()).replace("%faction%", secondPlayer.getFaction().getTag()));
                            }
                            secondPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous avez bien re\u00e7u la r\u00e9compense du KOTH !"));
                            for (FPlayer tempPlayer : second.getFPlayers()) {
                                if (!tempPlayer.isOnline() || tempPlayer == secondPlayer) continue;
                                tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + secondPlayer.getPlayer().getDisplayName() + " \u00a7ba re\u00e7u la r\u00e9compense KOTH !"));
                            }
                        }
                        this.cancel();
                    }
                } else if (secondPlayer.isOnline() && !secondCommands.isEmpty()) {
                    secondPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous allez recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s), laissez de la place dans votre inventaire."));
                    for (FPlayer tempPlayer : secondPlayer.getFaction().getFPlayers()) {
                        if (!tempPlayer.isOnline() || tempPlayer == secondPlayer) continue;
                        tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + secondPlayer.getPlayer().getDisplayName() + " \u00a7bva recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s)."));
                    }
                }
            }

        }.runTaskTimer(QatariaKOTH.getInstance(), 20L, 20L);
    }

    /**
     * Third-place copy of rewardSecond() that reads Commands.Third, with the same 20-tick delay
     * and 60-second countdown.
     */
    private static void rewardThird(Faction third) {
        final FPlayer thirdPlayer;
        final List<String> thirdCommands;
        FPlayer tempThirdPlayer = third.getFPlayerLeader();
        if (!tempThirdPlayer.isOnline()) {
            for (FPlayer tempPlayer : third.getFPlayers()) {
                if (!tempPlayer.isOnline()) continue;
                tempThirdPlayer = tempPlayer;
                break;
            }
        }
        if (!tempThirdPlayer.isOnline()) {
            return;
        }
        thirdPlayer = tempThirdPlayer;
        thirdCommands = QatariaKOTH.getInstance().getConfig().getStringList("Commands.Third");
        new BukkitRunnable(){
            int rewardTimer = KOTH.rewardTimer;

            public void run() {
                // Lowered before the checks, so, as in rewardSecond(), the first run sees 59 and
                // sends nothing.
                --rewardTimer;
                if (rewardTimer % 10 != 0 && rewardTimer > 5 || rewardTimer <= 0) {
                    if (rewardTimer == 0) {
                        if (thirdPlayer.isOnline() && !thirdCommands.isEmpty()) {
                            for (String tempString : thirdCommands) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tempString.replace("%player%", thirdPlayer.getPlayer().getName()).replace("%faction%", thirdPlayer.getFaction().getTag()));
                            }
                            thirdPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous avez bien re\u00e7u la r\u00e9compense du KOTH !"));
                            for (FPlayer tempPlayer : third.getFPlayers()) {
                                if (!tempPlayer.isOnline() || tempPlayer == thirdPlayer) continue;
                                tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + thirdPlayer.getPlayer().getDisplayName() + " \u00a7ba re\u00e7u la r\u00e9compense KOTH !"));
                            }
                        }
                        // Cancelled on the zero run even if the player went offline, so the grant
                        // is not retried.
                        this.cancel();
                    }
                } else if (thirdPlayer.isOnline() && !thirdCommands.isEmpty()) {
                    thirdPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7bVous allez recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s), laissez de la place dans votre inventaire."));
                    for (FPlayer tempPlayer : thirdPlayer.getFaction().getFPlayers()) {
                        if (!tempPlayer.isOnline() || tempPlayer == thirdPlayer) continue;
                        tempPlayer.getPlayer().sendMessage(String.valueOf("\u00a77[\u00a76QatariaKOTH\u00a77] \u00a7b\u00a7l" + thirdPlayer.getPlayer().getDisplayName() + " \u00a7bva recevoir la r\u00e9compense du KOTH dans \u00a7a" + rewardTimer + " \u00a7bseconde(s)."));
                    }
                }
            }

        }.runTaskTimer(QatariaKOTH.getInstance(), 20L, 20L);
    }
}
