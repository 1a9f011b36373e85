/*
 * Exercises the pack browser on StylesScreen, and the old-glint switch on PvpScreen, against real
 * pack files on disk. Before each test Zeta_Gold.zip is written into the resource pack folder. It
 * holds a golden-apple texture, a model whose textures point at a shine texture and at a path with
 * ".." segments, and an unrelated ender-pearl texture; then the packs are scanned, pending builds
 * are applied and the reload is awaited. Tests click at screen-unit coordinates, read pixels back
 * from rendered frames, and check the generated pack folder, the enabled pack order and the saved
 * selections. After each test the created files go, the window returns to 1280x720 and a rescan
 * restores the default pack set.
 */
package de.torlavan.styles.gui;

import static de.torlavan.styles.pack.TestPacks.MC;
import static de.torlavan.styles.pack.TestPacks.MCMETA;
import static de.torlavan.styles.pack.TestPacks.png;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.torlavan.styles.TestClient;
import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;
import de.torlavan.styles.pack.PackApplier;
import de.torlavan.styles.pack.PackScanner;
import de.torlavan.styles.pack.TestPacks;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.server.packs.repository.PackRepository;
import standin.launch.Input;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Packs im Menü: Seitenleiste, Raster, Suche, Auswahl, Import und der alte Glanz. */
class StylesPacksTest extends ScreenTestBase {

    /**
     * Fill color of Zeta's golden-apple texture. It is looked for in rendered pixels to tell
     * Zeta's card and preview apart from the original.
     */
    private static final int ZETA = 0xFF00FFFF;
    /** Mitte des Vorschaubilds der Karte i in der ersten Reihe (Einheiten des Screens). */
    private static final int CARD_Y = 76 + 19 + 21;

    /**
     * Zip written fresh for each test and deleted in cleanUp.
     */
    private Path zeta;
    /**
     * Folder outside every scanned pack folder, holding the files that the drop test hands to the
     * screen.
     */
    private Path drop;

    @BeforeEach
    void packs() throws Exception {
        zeta = TestPacks.zip(TorlavanStyles.resourcePackDir().resolve("Zeta_Gold.zip"),
                "pack.mcmeta", MCMETA,
                MC + "textures/item/golden_apple.png", png(ZETA),
                MC + "models/item/golden_apple.json",
                "{\"textures\":{\"layer0\":\"minecraft:item/golden_apple_shine\",\"x\":\"item/../../../../escape\"}}",
                MC + "textures/item/golden_apple_shine.png", png(0xFF00AAAA),
                MC + "textures/item/../../../../escape.png", png(0xFF00AAAA),
                MC + "textures/item/ender_pearl.png", png(0xFF0000AA));
        drop = TestClient.GAME_DIR.resolve("drop");
        // Scan first, so that the new zip is known before the apply runs.
        TestPacks.scan();
        // Builds, die noch laufen (auch aus anderen Tests), stehen vor diesem in der Kette.
        PackApplier.apply();
        // Tests start only after the reload caused by this apply has settled.
        awaitReload();
    }

    @AfterEach
    void cleanUp() {
        TestClient.delete(zeta);
        TestClient.delete(drop);
        TestClient.delete(TorlavanStyles.importDir().resolve("Dropped_Pack.zip"));
        TestClient.delete(TorlavanStyles.importDir().resolve("Later_Pack.zip"));
        // Restores the window size, which the first test shrinks.
        Input.resized(1280, 720);
        TestPacks.scan();
    }

    @Test
    void sidebarAndGridShowThePacksAndTheSearchFiltersBoth() {
        open(new StylesScreen(null));
        List<String> t = texts();
        // Reducing the texts to the four headings checks both that they are present and that they
        // come in this order.
        assertEquals(List.of("ITEMS", "WAFFEN", "SCHUTZ", "EFFEKTE"),
                t.stream().filter(List.of("ITEMS", "WAFFEN", "SCHUTZ", "EFFEKTE")::contains).toList());
        for (Category c : Category.values()) {
            // The text right after each category label is its pack count, which must equal the
            // scanner's count for that category.
            assertEquals(String.valueOf(PackScanner.packsFor(c).size()), t.get(t.indexOf(c.displayName) + 1), c.displayName);
        }

        // With the search "zeta", the first row under Items is the golden apple. Only the Items
        // group stays, with "Original" before "Zeta Gold", and the other groups and packs are
        // hidden.
        typeInto(editBox(0), "zeta");
        clickAt(40, 96, 0); // Goldener Apfel, erste Zeile unter „Items“
        t = texts();
        assertTrue(t.containsAll(List.of("ITEMS", "Goldener Apfel", "Original", "Zeta Gold")), t.toString());
        assertTrue(t.indexOf("Original") < t.indexOf("Zeta Gold"));
        assertTrue(t.stream().noneMatch(List.of("WAFFEN", "Schwerter", "Torlavan PvP")::contains), t.toString());

        // Vorschaubild der Karte und, sobald gewählt, die Mini-Vorschau in der Seitenleiste.
        TorlavanStyles.config().activeProfile().selections.put("GOLDEN_APPLE", "local:Zeta_Gold.zip");
        BufferedImage frame = frame();
        // Card i in the first row is centered at x = 168 + 91·i + 42: card 1 (x 301) is Zeta, card
        // 0 (x 210) is the original.
        assertEquals(ZETA, pixel(frame, 168 + 91 + 42, CARD_Y));
        assertNotEquals(ZETA, pixel(frame, 168 + 42, CARD_Y));
        assertEquals(ZETA, pixel(frame, 24, 95));

        // Kleines Fenster: die Seitenleiste scrollt, der Klick trifft danach „Glanz“ statt „Partikel“.
        typeInto(editBox(0), "");
        // At 640x360 the sidebar no longer fits. Scrolling one step down shifts its entries so
        // that y 330 lands on "Glanz" instead of "Partikel".
        Input.resized(640, 360);
        // mouseScrolled takes window pixels, so the screen units are multiplied by ui().
        screen().mouseScrolled(40 * ui(), 200 * ui(), 0, -1);
        TestClient.ticks(1);
        clickAt(40, 330, 0);
        assertTrue(texts().contains("Noch kein Pack mit „Glanz“ gefunden."));
    }

    @Test
    void pickingACardBuildsTheGeneratedPackAndOriginalRemovesIt() throws Exception {
        Path root = TorlavanStyles.resourcePackDir().resolve(PackApplier.GENERATED_FOLDER);
        Path assets = root.resolve(MC);
        Files.createDirectories(root);
        PackRepository repo = mc.getResourcePackRepository();
        repo.reload();
        // The generated pack is selected before Zeta, so the check after the build shows that the
        // build moves it to the end.
        repo.setSelected(List.of(PackApplier.GENERATED_ID, "file/Zeta_Gold.zip"));

        open(new StylesScreen(null));
        typeInto(editBox(0), "zeta");
        clickAt(40, 96, 0);
        // Clicking Zeta's card selects it for the golden apple and starts a build of the generated
        // pack.
        clickAt(168 + 91 + 42, CARD_Y, 0);
        awaitReload();

        assertEquals(Map.of("GOLDEN_APPLE", "local:Zeta_Gold.zip"), TorlavanStyles.config().activeProfile().selections);
        assertEquals(Map.of("GOLDEN_APPLE", "local:Zeta_Gold.zip"), saved().activeProfile().selections);
        assertTrue(Files.isRegularFile(root.resolve("pack.mcmeta")));
        // Only files reachable from the chosen item are copied: its texture, its model and the
        // shine texture the model names. The ender pearl from the same pack is not copied.
        assertArrayEquals(png(ZETA), Files.readAllBytes(assets.resolve("textures/item/golden_apple.png")));
        assertTrue(Files.isRegularFile(assets.resolve("models/item/golden_apple.json")));
        assertTrue(Files.isRegularFile(assets.resolve("textures/item/golden_apple_shine.png")));
        assertFalse(Files.exists(assets.resolve("textures/item/ender_pearl.png")));
        // Apart from pack.mcmeta every file lies under assets/minecraft, so the model entry with
        // ".." segments wrote nothing outside it.
        try (Stream<Path> s = Files.walk(root)) {
            assertEquals(List.of(), s.filter(Files::isRegularFile)
                    .filter(p -> !p.startsWith(assets) && !p.equals(root.resolve("pack.mcmeta"))).toList());
        }
        // Vanilla first, then Zeta, with the generated pack last, both in the repository and in
        // the saved options.
        List<String> enabled = List.of("vanilla", "file/Zeta_Gold.zip", PackApplier.GENERATED_ID);
        assertEquals(enabled, List.copyOf(repo.getSelectedIds()));
        assertEquals(enabled, mc.options.resourcePacks);

        // Picking "Original" clears the selection and the texture, but the generated folder itself
        // stays, with its pack.mcmeta.
        clickAt(168 + 42, CARD_Y, 0); // Original
        awaitReload();
        assertEquals(Map.of(), saved().activeProfile().selections);
        assertFalse(Files.exists(assets.resolve("textures/item/golden_apple.png")));
        assertTrue(Files.isRegularFile(root.resolve("pack.mcmeta")));
    }

    @Test
    void droppedZipsAreImportedAnythingElseGivesTheMessageAndNeuLadenRescans() throws Exception {
        Path zip = TestPacks.zip(drop.resolve("Dropped_Pack.zip"), "pack.mcmeta", MCMETA,
                MC + "textures/particle/critical_hit.png", png(0xFFFFFF00));
        Path txt = Files.writeString(drop.resolve("notes.txt"), "x");
        open(new StylesScreen(null));

        // A dropped zip is copied into the import folder. After a rescan it shows up with an
        // "imported:" id, and the header count covers all packs.
        Input.filesDropped(List.of(zip));
        assertTrue(Files.isRegularFile(TorlavanStyles.importDir().resolve("Dropped_Pack.zip")));
        TestPacks.scan();
        TestClient.ticks(1);
        assertNotNull(PackScanner.byId("imported:Dropped_Pack.zip"));
        assertTrue(texts().contains(PackScanner.packs().size() + " Packs gefunden"));

        // Any file that is not a zip is not copied; the screen only shows the message.
        Input.filesDropped(List.of(txt));
        assertFalse(Files.exists(TorlavanStyles.importDir().resolve("notes.txt")));
        assertTrue(texts().contains("Nur .zip-Texture-Packs können importiert werden"));

        // This zip is put into place without a drop, so only the rescan from "Neu laden" can find
        // it. The loop polls until that scan has finished.
        Files.copy(zip, TorlavanStyles.importDir().resolve("Later_Pack.zip"));
        click("Neu laden");
        while (PackScanner.isScanning()) Thread.sleep(5);
        assertNotNull(PackScanner.byId("imported:Later_Pack.zip"));

        click("+ Packs");
        click("Ordner");
        // The last path handed to the platform must be the import folder.
        List<Path> opened = Util.getPlatform().openedPaths();
        assertEquals(TorlavanStyles.importDir(), opened.get(opened.size() - 1));
    }

    @Test
    void alterGlanzWritesTheThreeGlintTexturesIntoTheGeneratedPack() throws Exception {
        Path misc = TorlavanStyles.resourcePackDir().resolve(PackApplier.GENERATED_FOLDER).resolve(MC + "textures/misc");
        List<String> names = List.of("enchanted_glint_item.png", "enchanted_glint_entity.png", "enchanted_glint_armor.png");
        open(new PvpScreen(null));
        click("Größen & Farben");

        // Switching on writes the three glint textures, and switching off removes them. Each
        // switch triggers a reload that must finish before the files are checked.
        click("Alter Glanz");
        awaitReload();
        for (String n : names) assertTrue(Files.isRegularFile(misc.resolve(n)), n);

        click("Alter Glanz");
        awaitReload();
        for (String n : names) assertFalse(Files.exists(misc.resolve(n)), n);
    }

    private static BufferedImage frame() {
        TestClient.ticks(3); // höchstens vier Vorschaubilder je Frame
        return mc.getMainRenderTarget().copyImage();
    }

    /** Wartet, bis ein Neuladen kam und danach 200 ms keines mehr. */
    private static void awaitReload() throws InterruptedException {
        // A 10-second deadline. last holds the time an overlay was last seen, and stays 0 until
        // one appears.
        long end = System.currentTimeMillis() + 10_000;
        long last = 0;
        while (System.currentTimeMillis() < end) {
            TestClient.ticks(1);
            if (mc.gui.overlay() != null) last = System.currentTimeMillis();
            else if (last > 0 && System.currentTimeMillis() - last > 200) return;
            Thread.sleep(5);
        }
        fail("kein Neuladen der Packs");
    }
}
