/*
 * Runs the pack browser screen and ModrinthClient against a local server that is started before
 * all tests and stopped after them. Screen tests type into the search box and then poll with
 * until, which ticks the client and sleeps until the expected text appears, because results arrive
 * over the network. has and firstTitle read the texts drawn in a single frame. The other tests
 * call bestFile and download directly and check file choice, the download directory, the saved
 * config entry, the pack scanner and the refusal rules.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.torlavan.styles.TestClient;
import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.G;
import de.torlavan.styles.modrinth.ModrinthClient;
import de.torlavan.styles.modrinth.ModrinthClient.FileInfo;
import de.torlavan.styles.pack.PackScanner;
import de.torlavan.styles.pack.StylePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.modrinth.ModrinthServer;

/** Modrinth-Browser gegen den Modrinth-Stand-in (Katalog in stubs/, Spielversion des Stand-ins). */
class ModrinthScreenTest extends ScreenTestBase {

    /**
     * Shared by all tests. The search test stops it to provoke the error line and restarts it in a
     * finally block, so later tests still find a server.
     */
    private static ModrinthServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = ModrinthServer.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void searchWithTypingSortVersionsPagingIconsAndErrorLine() throws Exception {
        ModrinthScreen s = open(new ModrinthScreen(null));
        while (!widget("Sortierung").getMessage().getString().endsWith("Relevanz")) click("Sortierung");
        // Leaves the version button showing the game version, so results are filtered to that
        // version.
        if (find(G.gameVersion()) == null) click("Alle Versionen");

        typeInto(editBox(0), "pvp");
        until(() -> has("9 Packs gefunden"));
        assertEquals("Crimson PvP", firstTitle());
        // Icon von cdn.modrinth.com in der ersten Zeile (Crimson: #B3263A)
        int w = Math.min(520, s.width - 16), px0 = (s.width - w) / 2;
        // The point px0 + 24, 85 lies inside the first row's icon. Polling waits until the icon
        // has loaded.
        until(() -> pixel(mc.render(0f), px0 + 24, 66 + 19) == 0xFFB3263A);

        // Tippen sucht erst nach 400 ms Ruhe
        typeInto(editBox(0), "retro");
        TestClient.ticks(1);
        // One tick after typing, the old count is still shown, so the new query has not run yet.
        assertTrue(has("9 Packs gefunden"));
        until(() -> has("Nichts gefunden"));
        // Under the game-version filter retro finds nothing. Switching to all versions finds the
        // one Retro pack.
        click(G.gameVersion());
        assertTrue(has("Alle Versionen"));
        until(() -> has("1 Packs gefunden") && has("Retro 8x8"));

        typeInto(editBox(0), "pvp");
        // With all versions allowed, pvp finds 10 packs instead of the earlier 9.
        until(() -> has("10 Packs gefunden"));
        for (String sort : List.of("Downloads", "Neu", "Aktualisiert", "Relevanz")) {
            click("Sortierung");
            assertEquals("Sortierung: " + sort, widget("Sortierung").getMessage().getString());
            // Only the Downloads order is checked: its top result must be Low Fire Plus.
            if (sort.equals("Downloads")) until(() -> "Low Fire Plus".equals(firstTitle()));
        }

        typeInto(editBox(0), "");
        // An empty query lists everything. The first page loads 20 of 24, and Mehr laden fetches
        // the rest.
        until(() -> has("Mehr laden (20 / 24)"));
        // Scroll coordinates are given in window GUI units, hence the ui() factor.
        s.mouseScrolled(s.width / 2.0 * ui(), 200 * ui(), 0, -100);
        texts();
        clickAt(s.width / 2.0, s.height - 40, 0);
        until(() -> has("24 Packs gefunden") && !has("Mehr laden") && !has("Lade…"));
        s.mouseScrolled(s.width / 2.0 * ui(), 200 * ui(), 0, -100);
        assertTrue(has("Noir Swords"));

        // Stopping the server makes the next search show the error line. The finally block
        // restarts the server even if the wait times out.
        server.stop();
        try {
            typeInto(editBox(0), "ice");
            until(() -> has("Modrinth nicht erreichbar: "));
        } finally {
            server = ModrinthServer.start();
        }
    }

    @Test
    void downloadOfAnOlderVersionLandsInDownloadsAndShowsInstalled() throws Exception {
        ModrinthScreen s = open(new ModrinthScreen(null));
        if (find("Alle Versionen") == null) click(G.gameVersion());
        typeInto(editBox(0), "retro");
        until(() -> has("1 Packs gefunden") && has("Retro 8x8"));
        // px1 is the right edge of the list panel. The first row's download button is clicked at
        // px1 - 54, y 85.
        int w = Math.min(520, s.width - 16), px1 = (s.width - w) / 2 + w;
        Path file = TorlavanStyles.downloadDir().resolve("retro-8x8-1.7.zip");
        try {
            clickAt(px1 - 12 - 42, 66 + 19, 0);
            List<String> seen = new ArrayList<>();
            // Collects the texts of every polled frame, so short-lived texts such as progress and
            // the older-version note can still be checked afterwards.
            until(() -> {
                List<String> t = texts();
                seen.addAll(t);
                return t.contains("✔ Installiert");
            });
            assertTrue(seen.stream().anyMatch(t -> t.contains("(ältere Version)")));
            // Some frame must have shown a percentage from 1 to 99.
            assertTrue(seen.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")), "Fortschritt");
            try (ZipFile zip = new ZipFile(file.toFile())) {
                assertTrue(zip.getEntry("pack.mcmeta") != null);
            }
            // The config maps key Retro8x8 to the downloaded file name, both in memory and in
            // config.json.
            assertEquals("retro-8x8-1.7.zip", TorlavanStyles.config().modrinthDownloads.get("Retro8x8"));
            assertEquals("retro-8x8-1.7.zip", saved().modrinthDownloads.get("Retro8x8"));
            until(() -> PackScanner.packs().stream().anyMatch(p -> p.source == StylePack.Source.MODRINTH && p.file.equals(file)));
        } finally {
            // Undoes the download: removes the entry, saves, deletes the zip and waits up to 10
            // seconds for a rescan, so later tests do not see the pack.
            TorlavanStyles.config().modrinthDownloads.remove("Retro8x8");
            TorlavanStyles.config().save();
            Files.deleteIfExists(file);
            PackScanner.rescan().get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void bestFileTakesTheGameVersionsPrimaryZipElseAnOlderOneElseNone() throws Exception {
        // bestFile returns an exact-version file where one exists, otherwise an older file with
        // exactVersion false, and null when no file fits.
        FileInfo duel = ModrinthClient.bestFile("DuelL1te", G.gameVersion()).get(10, TimeUnit.SECONDS);
        assertEquals("duel-lite-2.0.zip", duel.filename());
        assertTrue(duel.exactVersion());
        FileInfo retro = ModrinthClient.bestFile("Retro8x8", G.gameVersion()).get(10, TimeUnit.SECONDS);
        assertEquals("retro-8x8-1.7.zip", retro.filename());
        assertFalse(retro.exactVersion());
        assertNull(ModrinthClient.bestFile("Z00mHelp", G.gameVersion()).get(10, TimeUnit.SECONDS));
    }

    @Test
    void downloadRefusesOtherHostsOtherFilesAndOversize() {
        Path dir = TorlavanStyles.downloadDir();
        // Each row holds a URL, file name, size and expected message. A non-https address, a host
        // other than cdn.modrinth.com, a non-zip name and a size of 257 << 20 = 269,484,032 bytes
        // are each refused. The callback passed to download is never invoked for any of them.
        for (String[] c : new String[][]{
                {"https://example.org/data/a/p.zip", "p.zip", "1", "Unerwartete Download-Adresse"},
                {"http://cdn.modrinth.com/data/a/p.zip", "p.zip", "1", "Unerwartete Download-Adresse"},
                {"https://cdn.modrinth.com/data/a/p.jar", "p.jar", "1", "Keine .zip-Datei"},
                {"https://cdn.modrinth.com/data/a/p.zip", "p.zip", String.valueOf(257L << 20), "Datei zu groß"}}) {
            FileInfo f = new FileInfo(c[0], c[1], Long.parseLong(c[2]), "1", true);
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> ModrinthClient.download(f, dir, d -> fail("kein Download")).get(10, TimeUnit.SECONDS));
            // The future fails with ExecutionException, and the refusal reason is the message of
            // its cause.
            assertEquals(c[3], e.getCause().getMessage());
        }
    }

    /**
     * Matches a substring anywhere in the texts drawn in one frame.
     */
    private static boolean has(String text) {
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Titel der ersten sichtbaren Zeile: der Text vor der ersten "von …"-Zeile. */
    private static String firstTitle() {
        List<String> t = texts();
        // Starts at 1 because a title needs a line before it. It returns null when no line starts
        // with "von ".
        for (int i = 1; i < t.size(); i++) {
            if (t.get(i).startsWith("von ")) return t.get(i - 1);
        }
        return null;
    }

    /** Tickt den Client, bis die Bedingung gilt (Antworten kommen über das Netz). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit. On timeout, the failure message lists the texts currently drawn.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Zeit abgelaufen: " + texts());
            TestClient.ticks(1);
            // The pause gives network responses time to arrive between ticks.
            Thread.sleep(20);
        }
    }
}
