/*
 * Runs both autopilot clients as child JVMs that all tests share: start() launches the
 * ModrinthServer and then both clients, so they run side by side while the tests are being picked.
 * Each test then blocks in await on its own process and checks the finished log and the screenshot
 * files in that client's game folder. Test order does not matter, because each test reads only its
 * own process and folder.
 */
package de.torlavan.styles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.modrinth.ModrinthServer;

/**
 * Die beiden Autopiloten, wie README und JOBS.md sie starten: je ein eigener Client-Prozess über
 * Launcher.main (headless, Mixins über den Agenten, Modrinth-Stand-in dieser JVM). Beide laufen
 * gleichzeitig in Echtzeit (20 Ticks je Sekunde) und beenden den Client selbst.
 */
class AutopilotTest {

    /**
     * One temporary folder for the class; the clients get the subfolders dev and world as their
     * game directories.
     */
    @TempDir
    static Path dir;

    private static ModrinthServer server;
    private static Process devShots;
    private static Process worldShots;

    @BeforeAll
    static void start() throws Exception {
        // The server must be up first, because client() copies server.jvmFlags() into each command
        // line.
        server = ModrinthServer.start();
        devShots = client("TORLAVAN_DEVSHOT", dir.resolve("dev"));
        worldShots = client("TORLAVAN_WORLDSHOT", dir.resolve("world"));
    }

    @AfterAll
    static void stop() {
        // Only matters when a test failed before or during its wait; a client that is still
        // running would otherwise outlive the test run.
        devShots.destroyForcibly();
        worldShots.destroyForcibly();
        server.stop();
    }

    @Test
    void devShotsTourEveryScreenAndStop() throws Exception {
        String log = await(devShots, dir.resolve("dev"));
        // Start (Job 1) mit Paketsuche bei CLIENT_STARTED, dann der Autopilot
        for (String line : List.of("Torlavan Styles 1\\.0\\.0 geladen", "Torlavan Styles: 1 Packs gefunden",
                "DevShot: Mixin-Audit OK", "DevShot: Modrinth-Suche [1-9]\\d* Treffer, erster: \\S.*",
                "DevShot: beste Datei \\S+\\.zip \\([1-9]\\d* Bytes, passend: true\\)\\s*")) {
            // matches() needs the whole line, so ".* - " takes up the logger's prefix; [1-9]\d*
            // demands a count of at least 1, so "0 Treffer" fails.
            assertTrue(log.lines().anyMatch(l -> l.matches(".* - " + line)), line);
        }
        List<String> shots = List.of("1_menu", "2_pvp_fire", "3_pvp_effects", "4_pvp_hands", "4b_pvp_looks",
                "4c_effects", "5_crosshair", "6_settings", "7_hud_editor", "8_menu_header", "9_modrinth");
        // Each file must exist and show content; a missing file already fails when ImageIO reads
        // it.
        for (String s : shots) shown(dir.resolve("dev/screenshots/torlavan_" + s + ".png"));
        // count() counts log lines, so exactly one "Saved" line per listed shot is expected, no
        // fewer and no more.
        assertEquals(shots.size(), count(log, "DevShot: Saved screenshot as torlavan_"));
    }

    @Test
    void worldShotsCreateTheTestWorldTakeNineShotsAndStop() throws Exception {
        String log = await(worldShots, dir.resolve("world"));
        assertTrue(log.contains("WorldShot: Mixin-Audit OK"));
        assertTrue(Files.exists(dir.resolve("world/saves/torlavan_test/level.dat")));
        // Each pair is {wings, hat} for shot i, e.g. i = 6 gives torlavan_world_6_wings1_hat7.png.
        int[][] shots = {{1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {1, 7}, {2, 8}, {3, 2}};
        for (int i = 0; i < shots.length; i++) {
            shown(dir.resolve("world/screenshots/torlavan_world_" + i + "_wings" + shots[i][0] + "_hat" + shots[i][1] + ".png"));
        }
        assertEquals(9, count(log, "WorldShot: Saved screenshot as "));
    }

    private static Process client(String env, Path gameDir) throws Exception {
        Files.createDirectories(gameDir);
        // Same java binary and classpath as this JVM, but only its -javaagent flags are passed on,
        // so the child gets the agent that applies the mixins.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:")).toList());
        cmd.add("-Djava.awt.headless=true");
        cmd.addAll(server.jvmFlags());
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.launch.Launcher",
                "--gameDir", gameDir.toString()));
        // Standard error goes into the same client.log, so stack traces show up in the log that
        // await reads and reports.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(gameDir.resolve("client.log").toFile());
        // The value "1" under this one variable picks which autopilot the client runs.
        pb.environment().put(env, "1");
        return pb.start();
    }

    /** Wartet auf das Ende des Clients (Exit-Code 0) und gibt sein Log zurück. */
    private static String await(Process p, Path gameDir) throws Exception {
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        // The log is read before the first assert so that every failure message can include it.
        String log = Files.readString(gameDir.resolve("client.log"));
        assertTrue(ended, "Client läuft noch:\n" + log);
        // Only safe after ended is true: exitValue() throws IllegalThreadStateException while the
        // process is still running.
        assertEquals(0, p.exitValue(), log);
        // Exit code 0 alone is not enough; the log must also contain the launcher's stop line.
        assertTrue(log.contains("[Launcher] Stopping"), log);
        return log;
    }

    /** Ein Bild mit Inhalt, nicht eine Fläche. */
    private static void shown(Path png) throws Exception {
        // Samples every second pixel in both directions, e.g. 1,500 samples for a 100×60 image,
        // and needs more than 32 distinct ARGB values, so a flat or near-flat fill fails.
        BufferedImage img = ImageIO.read(png.toFile());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < img.getHeight(); y += 2) {
            for (int x = 0; x < img.getWidth(); x += 2) colours.add(img.getRGB(x, y));
        }
        assertTrue(colours.size() > 32, png + ": " + colours.size() + " Farben");
    }

    private static int count(String log, String text) {
        // Counts lines that contain the text, not occurrences, so two hits on one line count once.
        return (int) log.lines().filter(l -> l.contains(text)).count();
    }
}
