/*
 * Runs the KOTH plug-in end to end: each test starts org.bukkit.Server as a child Java process in
 * its own temporary folder, writes console lines to its standard input, and asserts on everything
 * the process printed and on the YAML files left under plugins/QatariaKOTH. Console owns that
 * process and a reader thread that copies its output into a buffer, which both sides lock. run
 * sends a whole script, then stop, and waits for the process to exit. zone and write must be
 * called before the process starts so the files are there when it loads the plug-in. Ticks are
 * server ticks, 20 to a game second.
 */
package fr.alnevel.qataria.koth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server (stubs/org/bukkit/Server), one process a test. */
class KOTHTest {
    /**
     * A fresh folder per test; the child process runs in it, so its plugins folder and files never
     * leak between tests.
     */
    @TempDir
    Path dir;

    /** The stand-in server on the compiled plug-in, started in the temporary folder. */
    private final class Console {
        private final Process process;
        /**
         * Filled by the reader thread and read by log; both lock on this object, so a read never
         * sees a half-written buffer.
         */
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();
        private final Thread reader;

        Console() throws IOException {
            // Uses the same java binary and class path as the test JVM, so the test libraries and
            // classes are on hand. target/classes is made absolute in the test JVM before the
            // child moves into dir. Merging standard error puts stack traces in the log that the
            // Exception checks search.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "org.bukkit.Server", new File("target/classes").getAbsolutePath())
                    .directory(dir.toFile()).redirectErrorStream(true).start();
            // Reads until end of stream, which comes when the child exits and closes its output.
            reader = new Thread(() -> {
                try (InputStream in = process.getInputStream()) {
                    // Takes one byte per lock, so log never waits on a long read and sees each
                    // line as soon as it is printed.
                    for (int b; (b = in.read()) != -1;)
                        synchronized (output) {
                            output.write(b);
                        }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            reader.start();
        }

        Console send(String... lines) throws IOException {
            // This is the child's standard input, which Server.main reads line by line.
            OutputStream in = process.getOutputStream();
            for (String line : lines)
                in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            // The process stream is buffered, so without this flush the lines could sit in the
            // buffer and the server would never read them.
            in.flush();
            return this;
        }

        /**
         * Decodes the whole buffer on each call, as UTF-8, so the accented French messages compare
         * correctly.
         */
        String log() {
            synchronized (output) {
                return new String(output.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        /** Waits until the output holds the text. */
        void await(String text) throws InterruptedException {
            // Polls at most 200 times, 50 ms apart, which is 10 seconds. It then returns without
            // failing, and the caller's later assertions report any text that is missing.
            for (int i = 0; i < 200 && !log().contains(text); i++)
                Thread.sleep(50);
        }

        /** Sends stop and gives back all that the server printed. */
        String stop() throws Exception {
            // The stop line ends the server's input loop and makes it call onDisable, so files
            // written on disable are on disk before file reads them.
            send("stop");
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            // Joining after exit makes sure every byte printed is in the buffer before the log is
            // read.
            reader.join();
            return log();
        }
    }

    private String run(String... lines) throws Exception {
        // All lines are written before any output is read. The server handles them in order, so
        // the script runs one step after another.
        return new Console().send(lines).stop();
    }

    private String file(String name) throws IOException {
        // Reads a file from the plug-in's data folder in dir; an absent file throws, which fails
        // the test.
        return new String(Files.readAllBytes(dir.resolve("plugins/QatariaKOTH/" + name)), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException {
        // Creates the data folder first, so files can be placed before the plug-in has ever run.
        Files.write(Files.createDirectories(dir.resolve("plugins/QatariaKOTH")).resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes config.yml with the zone from (low, 60, low) to (low + 10, 70, low + 10), then the lines given. */
    private void zone(int low, String... lines) throws IOException {
        // One YAML flow mapping per corner, indented under Points. With zone(10) the corners are
        // (10, 60, 10) and (20, 70, 20), so a move to (15, 64, 15) is inside and (0, 64, 0) is
        // outside.
        String corner = "  Location%d: {x: %d, y: %d, z: %d, worldName: world}\n";
        // The extra lines become more top-level YAML after Points, such as the Commands section.
        write("config.yml", "Points:\n" + String.format(corner, 1, low, 60, low) + String.format(corner, 2, low + 10, 70, low + 10)
                + String.join("\n", lines) + "\n");
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts, and
        // quote makes brackets literal. For example, "a[x]b[x]" split on "[x]" gives "a", "b", ""
        // and a count of 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enablesAndShowsAdminOrPlayerHelp() throws Exception {
        // Alice is op and gets the admin help. Bob gets the player help twice, once for "help" and
        // once for the unknown "a b". The plug-in command prints "/KOTH" only when its executor
        // returns false, so its absence shows each call returned true.
        String log = run("join Alice Red op", "join Bob Blue", "as Alice koth", "as Bob koth help", "as Bob koth a b");
        assertTrue(log.contains("[Alice] /KOTH start - Lance le compte à rebours du KOTH"), log);
        assertTrue(log.contains("[Alice] /KOTH setPosChest - Définit la Position du coffre"), log);
        assertEquals(2, count(log, "[Bob] ]----------------[ Aide joueur ]"), log);
        assertFalse(log.contains("[Bob] /KOTH start"), log);
        assertFalse(log.contains("/KOTH\n"), "no usage after a command: " + log);
        assertFalse(log.contains("Exception"), log);
        assertTrue(file("config.yml").contains("give %player% diamond 3"));
        assertTrue(Files.exists(dir.resolve("plugins/QatariaKOTH/stats.yml")));
    }

    @Test
    void setposSavesTheBlockUnderTheFeetAndRebuildsTheZone() throws Exception {
        // The console's setpos1 is refused. Alice at y 65 and y 71 saves y 64 and y 70, the block
        // under her feet. The zone is then 10..20 by 64..70, so (15, 64, 15) starts a domination
        // once the game runs.
        String log = run("join Alice Red op", "koth setpos1", "move Alice 10 65 10", "as Alice koth setpos1", "move Alice 20 71 20",
                "as Alice koth setpos2", "move Alice 0 64 0", "koth now", "move Alice 15 64 15");
        assertTrue(log.contains("[CONSOLE] [QatariaKOTH] La console ne peut pas exécuter cette commande!"), log);
        assertTrue(log.contains("Le joueur Alice de la faction Red commence la domination"), log);
        String config = file("config.yml");
        assertTrue(config.contains("Location1:\n    x: 10.0\n    y: 64.0\n    z: 10.0\n    worldName: world"), config);
        assertTrue(config.contains("Location2:\n    x: 20.0\n    y: 70.0\n    z: 20.0\n    worldName: world"), config);
    }

    @Test
    void setposchestSavesItAndLaunchesAFireworkThere() throws Exception {
        // The firework and the saved chest both sit one block below Alice's feet.
        String log = run("join Alice Red op", "move Alice 5 65 7", "as Alice koth setposchest");
        assertTrue(log.contains("[firework] at world 5.0 64.0 7.0, power 0, effects [STAR red fading to blue, trail]"), log);
        assertTrue(file("config.yml").contains("LocationChest:\n    x: 5.0\n    y: 64.0\n    z: 7.0\n"));
    }

    @Test
    void startCountsDownFiveMinutesThenStartsTheGameOnce() throws Exception {
        // 6100 ticks is about 305 seconds, past the five-minute countdown. Each announcement must
        // appear exactly once, and a second start is refused.
        String log = run("join Alice Red op", "as Alice koth start", "tick 100", "board Alice", "tick 6100", "as Alice koth start");
        assertTrue(log.contains("[Alice's board] Temps: 04:56"), log);
        for (String left : new String[] {"5 minutes", "2 minutes", "1 minute"})
            assertEquals(1, count(log, "Lancement du KOTH dans " + left), log);
        assertEquals(1, count(log, "Lancement du KOTH !"), log);
        assertEquals(1, count(log, "Fin du KOTH dans 10 minutes"), log);
        assertTrue(log.contains("[Alice] [QatariaKOTH] Un KOTH est déjà lancé"), log);
    }

    @Test
    void nowFromTheConsoleRunsTenMinutesThenEndsAndScores() throws Exception {
        zone(10);
        // Alice is not op, yet the console can run now. The second now is refused. 12100 ticks is
        // about 605 seconds, past the ten-minute game, and the third now starts another game,
        // hence two success lines.
        String log = run("join Alice Red", "koth now", "koth now", "move Alice 15 64 15", "tick 40", "board Alice",
                "tick 12100", "koth now");
        assertTrue(log.contains("[Alice's board] Red(1)\n[Alice's board] ...\n[Alice's board] Temps: 09:59"), log);
        assertEquals(1, count(log, "Un KOTH est déjà lancé"), log);
        // The newline requires the message to end right after "minute".
        for (String left : new String[] {"10 minutes", "5 minutes", "2 minutes", "1 minute\n"})
            assertEquals(1, count(log, "Fin du KOTH dans " + left), log);
        assertEquals(1, count(log, "KOTH terminé !"), log);
        assertEquals(2, count(log, "[CONSOLE] [QatariaKOTH] KOTH lancé avec succès!"), log);
        assertTrue(file("stats.yml").startsWith("Red: 10\n"));
    }

    @Test
    void stopCancelsAGameOrACountdownWithoutScoring() throws Exception {
        // The first and last stops find nothing to cancel. The second stop cancels a countdown two
        // seconds in, and the third cancels the game that the next start launched. An empty
        // stats.yml and no board output show that nothing was scored.
        String log = run("join Alice Red op", "koth stop", "koth start", "tick 100", "koth stop", "tick 6100", "board Alice",
                "koth start", "tick 6100", "koth stop", "koth stop");
        assertEquals(2, count(log, "ANNULATION DU KOTH"), log);
        assertEquals(1, count(log, "Lancement du KOTH !"), log);
        assertEquals(2, count(log, "[CONSOLE] [QatariaKOTH] Aucun KOTH en cours"), log);
        assertFalse(log.contains("board]") || log.contains("terminé"), log);
        assertEquals("", file("stats.yml"));
    }

    @Test
    void timestopAddsTheScoresToTheStoredOnes() throws Exception {
        zone(10);
        write("stats.yml", "Red: 20\n");
        // Red starts with 20 stored points. Alice scores, then quits before the timestop, and 1300
        // ticks lets the reward countdown finish. No "CONSOLE ran" line appears, because no Red
        // member is online to be paid.
        String log = run("join Alice Red", "koth timestop", "koth now", "move Alice 15 64 15", "tick 20", "quit Alice",
                "koth timestop", "tick 1300", "koth timestop");
        assertEquals(2, count(log, "Aucun KOTH en cours"), log);
        assertTrue(log.contains("La faction Red remporte la Première place du KOTH!\n[broadcast] >  Ils ont déjà gagné: 30 Point(s)!"), log);
        assertTrue(file("stats.yml").startsWith("Red: 30\n"));
        assertFalse(log.contains("CONSOLE ran"), "nobody of Red is online to be paid: " + log);
    }

    @Test
    void capturingScoresEachSecondInTheZoneAndBroadcastsOvertaking() throws Exception {
        zone(10);
        // Nat joins without a faction and so lands in Nature, which cannot take part. Alice leaves
        // and comes back, and the board regex, with (?s) so .* spans lines, wants Blue listed
        // above Red(2).
        String log = run("join Alice Red", "join Bob Blue", "join Bea Blue", "join Nat", "koth now",
                "move Alice 15 64 15", "tick 20", "move Alice 0 64 0",
                "move Bob 15 64 15", "move Nat 15 64 15", "move Bea 15 64 15", "tick 20",
                "move Alice 15 64 15", "tick 20", "as Alice koth points", "as Nat koth points", "tick 20", "board Alice");
        assertTrue(log.contains("[Nat] [QatariaKOTH] Tu dois créer ou rejoindre une faction pour participer."), log);
        assertTrue(log.contains("[Nat] [QatariaKOTH] Votre Faction 'Nature' ne possède pas de points"), log);
        assertTrue(log.contains("La faction Blue dépasse la faction Red et prend la première place"), log);
        assertTrue(log.contains("[Alice] [QatariaKOTH] Votre Faction 'Red' possède 2 points"), "a re-entry keeps the points: " + log);
        assertTrue(log.matches("(?s).*\\[Alice's board\\] Blue\\(\\d+\\)\n\\[Alice's board\\] Red\\(2\\)\n.*"), log);
    }

    @Test
    void pointsNeedsAPlayerAndARunningKOTH() throws Exception {
        // Asked before any game, then from the console, then by a member with no points yet.
        String log = run("join Alice Red", "as Alice koth points", "koth points", "koth now", "as Alice koth points");
        assertTrue(log.contains("[Alice] [QatariaKOTH] Il n'y a pas de KOTH en cours..."), log);
        assertTrue(log.contains("[CONSOLE] [QatariaKOTH] La console ne peut pas exécuter cette commande!"), log);
        assertTrue(log.contains("[Alice] [QatariaKOTH] Votre Faction 'Red' ne possède pas de points"), log);
    }

    @Test
    void cleartasksStopsTheCountdownAndClearsTheBoard() throws Exception {
        // cleartasks two seconds into the countdown must silence its later messages and leave the
        // board empty.
        String log = run("join Alice Red op", "koth start", "tick 40", "as Alice koth cleartasks", "tick 6100", "board Alice");
        assertTrue(log.contains("[Alice] [QatariaKOTH] Tasks Clears avec succès!"), log);
        assertFalse(log.contains("Lancement du KOTH dans 2") || log.contains("board]"), log);
    }

    @Test
    void reloadRereadsTheConfigAndMovesTheZone() throws Exception {
        zone(10);
        // A Console is kept so the config can change mid-run. await makes sure the game has
        // started before zone(100) overwrites config.yml.
        Console console = new Console().send("join Alice Red op", "koth now");
        console.await("KOTH lancé avec succès");
        zone(100);
        // The first move to 105 comes before reload, while the zone is still 10..20, so only the
        // re-entry after reload starts the single domination counted below.
        String log = console.send("move Alice 105 64 105", "as Alice koth reload", "move Alice 0 64 0", "move Alice 105 64 105").stop();
        assertTrue(log.contains("[Alice] [QatariaKOTH] Configuration rechargée avec succès!"), log);
        assertEquals(1, count(log, "commence la domination"), log);
    }

    @Test
    void eachPlaceGetsItsOwnRewardsAfterItsOwnCountdown() throws Exception {
        zone(10, "Commands:", "  First: ['say first %player% %faction%']", "  Second: ['say second %player% %faction%']",
                "  Third: ['say third %player% %faction%']");
        // Al joins Red first, which makes him its leader in the factions model, then quits, so
        // Red's reward must reach Alice. Bob, the third place, sees his own countdown ten times,
        // while Cleo is told Carl's.
        String log = run("join Al Red", "join Alice Red", "quit Al", "join Bob Blue", "join Carl Green", "join Cleo Green", "koth now",
                "move Alice 15 64 15", "tick 20", "move Bob 15 64 15", "tick 20", "move Bob 0 64 0",
                "move Carl 15 64 15", "tick 40", "koth timestop", "tick 1300");
        assertTrue(log.contains("La faction Green dépasse la faction Blue et prend la seconde place"), log);
        for (String reward : new String[] {"say first Alice Red", "say second Carl Green", "say third Bob Blue"})
            assertEquals(1, count(log, "[CONSOLE ran] " + reward), log);
        assertEquals(10, count(log, "[Bob] [QatariaKOTH] Vous allez recevoir la récompense du KOTH dans"), log);
        assertTrue(log.contains("[Cleo] [QatariaKOTH] Carl va recevoir la récompense du KOTH dans 5 seconde(s)."), log);
        assertFalse(log.contains("[Bob] [QatariaKOTH] Bob a reçu"), log);
    }
}
