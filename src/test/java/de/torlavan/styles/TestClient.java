/*
 * Gemeinsamer Einstieg der Tests: startet den Stand-in-Client einmal je JVM ueber den Launcher
 * (fabric.mod.json, Einstiegspunkt, CLIENT_STARTED) auf einem frischen Spielordner und laesst ihn
 * Ticks laufen. Eingaben gehen ueber standin.launch.Input, wie das Fenster sie weitergibt.
 */
package de.torlavan.styles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import standin.launch.Launcher;
import standin.modrinth.ModrinthServer;
import standin.modrinth.ModrinthSetup;

public final class TestClient {

    public static final Path GAME_DIR = Path.of("target", "test-run").toAbsolutePath();

    private static Minecraft mc;

    private TestClient() {}

    /** Startet den Client beim ersten Aufruf; danach derselbe Client. */
    public static synchronized Minecraft boot() {
        if (mc == null) {
            delete(GAME_DIR);
            // Hosts-Datei und Truststore, die das argLine nennt, muessen vor dem ersten HttpClient da sein.
            try {
                ModrinthSetup.prepare(ModrinthServer.DEFAULT_DIR);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mc = Launcher.boot(GAME_DIR);
            ticks(2);
        }
        return mc;
    }

    /** n Ticks mit je einem Frame. */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) mc.runTick();
    }

    public static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
