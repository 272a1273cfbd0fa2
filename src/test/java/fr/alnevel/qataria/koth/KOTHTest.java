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
    @TempDir
    Path dir;

    /** The stand-in server on the compiled plug-in, started in the temporary folder. */
    private final class Console {
        private final Process process;
        private final ByteArrayOutputStream output = new ByteArrayOutputStream();
        private final Thread reader;

        Console() throws IOException {
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "org.bukkit.Server", new File("target/classes").getAbsolutePath())
                    .directory(dir.toFile()).redirectErrorStream(true).start();
            reader = new Thread(() -> {
                try (InputStream in = process.getInputStream()) {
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
            OutputStream in = process.getOutputStream();
            for (String line : lines)
                in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
            return this;
        }

        String log() {
            synchronized (output) {
                return new String(output.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        /** Waits until the output holds the text. */
        void await(String text) throws InterruptedException {
            for (int i = 0; i < 200 && !log().contains(text); i++)
                Thread.sleep(50);
        }

        /** Sends stop and gives back all that the server printed. */
        String stop() throws Exception {
            send("stop");
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            reader.join();
            return log();
        }
    }

    private String run(String... lines) throws Exception {
        return new Console().send(lines).stop();
    }

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve("plugins/QatariaKOTH/" + name)), StandardCharsets.UTF_8);
    }

    private void write(String name, String text) throws IOException {
        Files.write(Files.createDirectories(dir.resolve("plugins/QatariaKOTH")).resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes config.yml with the zone from (low, 60, low) to (low + 10, 70, low + 10), then the lines given. */
    private void zone(int low, String... lines) throws IOException {
        String corner = "  Location%d: {x: %d, y: %d, z: %d, worldName: world}\n";
        write("config.yml", "Points:\n" + String.format(corner, 1, low, 60, low) + String.format(corner, 2, low + 10, 70, low + 10)
                + String.join("\n", lines) + "\n");
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enablesAndShowsAdminOrPlayerHelp() throws Exception {
        String log = run("join Alice Red op", "join Bob Blue", "as Alice koth", "as Bob koth help", "as Bob koth a b");
        assertTrue(log.contains("[Alice] /KOTH start - Lance le compte à rebours du KOTH"), log);
        assertEquals(2, count(log, "[Bob] ]----------------[ Aide joueur ]"), log);
        assertFalse(log.contains("[Bob] /KOTH start"), log);
        assertFalse(log.contains("Exception"), log);
        assertTrue(file("config.yml").contains("give %player% diamond 3"));
        assertTrue(Files.exists(dir.resolve("plugins/QatariaKOTH/stats.yml")));
    }
}
