/*
 * Writes test packs into the four folders the scanner reads (resource packs, Torlavan packs,
 * downloads, imports), rescans, and checks the found ids, display names and the files sorted into
 * categories. The id prefix names the source: local, torlavan, modrinth or imported. The expected
 * list puts them in that order. The generated pack folder, a pack with no category PNG and a zip
 * without pack.mcmeta must all be left out. Everything created is removed and rescanned in
 * finally, even when an assertion fails. A second test checks which asset paths Category.of maps
 * to a category.
 */
package de.torlavan.styles.pack;

import static de.torlavan.styles.pack.TestPacks.MC;
import static de.torlavan.styles.pack.TestPacks.MCMETA;
import static de.torlavan.styles.pack.TestPacks.png;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.torlavan.styles.TestClient;
import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PackScanTest {

    @Test
    void scanFindsThePacksOfTheFourFoldersSortedBySourceThenName() throws Exception {
        TestClient.boot();
        Path rp = TorlavanStyles.resourcePackDir();
        // Scan_A keeps pack.mcmeta in the subfolder "inner/". Scan_NoPng has only a model,
        // Scan_NoMeta no pack.mcmeta, and Scan_I a fire texture plus its .png.mcmeta.
        List<Path> made = List.of(
                TestPacks.zip(rp.resolve("Scan_A.zip"), "inner/pack.mcmeta", MCMETA,
                        "inner/" + MC + "textures/item/diamond_sword.png", png(0xFF00FF00)),
                TestPacks.folder(rp.resolve("scan b folder"), "pack.mcmeta", MCMETA,
                        MC + "textures/item/golden_apple.png", png(0xFFFF0000),
                        MC + "models/item/bow.json", "{}"),
                TestPacks.zip(rp.resolve("Scan_NoPng.zip"), "pack.mcmeta", MCMETA, MC + "models/item/bow.json", "{}"),
                TestPacks.zip(rp.resolve("Scan_NoMeta.zip"), MC + "textures/item/bow.png", png(0xFF0000FF)),
                TestPacks.zip(TorlavanStyles.torlavanPacksDir().resolve("Scan_T.zip"), "pack.mcmeta", MCMETA,
                        MC + "textures/item/ender_pearl.png", png(0xFF0000FF)),
                TestPacks.zip(TorlavanStyles.downloadDir().resolve("Scan_M.zip"), "pack.mcmeta", MCMETA,
                        MC + "textures/item/totem_of_undying.png", png(0xFF0000FF)),
                TestPacks.zip(TorlavanStyles.importDir().resolve("Scan_I.zip"), "pack.mcmeta", MCMETA,
                        MC + "textures/block/fire_0.png", png(0xFF0000FF), MC + "textures/block/fire_0.png.mcmeta", "{}"));
        // Der generierte Ordner sieht wie ein Pack aus, wird aber übersprungen.
        Path generated = rp.resolve(PackApplier.GENERATED_FOLDER);
        // Only this file is deleted afterwards; the generated folder that held it remains.
        Path probe = generated.resolve(MC + "textures/item/bow.png");
        TestPacks.folder(generated, "pack.mcmeta", MCMETA, MC + "textures/item/bow.png", png(0xFF0000FF));
        try {
            TestPacks.scan();
            // Filtering case-insensitively by the "scan" prefix leaves out every other pack.
            // Scan_NoPng and Scan_NoMeta must not appear among the results.
            List<StylePack> found = PackScanner.packs().stream()
                    .filter(p -> p.name.toLowerCase(Locale.ROOT).startsWith("scan")).toList();
            assertEquals(List.of("local:Scan_A.zip", "local:scan b folder", "torlavan:Scan_T.zip",
                    "modrinth:Scan_M.zip", "imported:Scan_I.zip"), found.stream().map(p -> p.id).toList());
            assertNull(PackScanner.byId("local:" + PackApplier.GENERATED_FOLDER));

            // pack.mcmeta im Unterordner: die Dateien darunter zählen und lassen sich lesen.
            StylePack sub = found.get(0);
            // The name comes from the zip file name, without ".zip" and with underscores as
            // spaces: "Scan_A.zip" gives "Scan A".
            assertEquals("Scan A", sub.name);
            // Paths are stored relative to assets/minecraft under the pack root found in "inner/".
            assertEquals(Map.of(Category.SWORDS, List.of("textures/item/diamond_sword.png")), sub.files);
            try (StylePack.Access a = sub.open()) {
                assertNotNull(a.read("textures/item/diamond_sword.png"));
            }
            // Bogen ohne PNG fällt weg.
            assertEquals(Map.of(Category.GOLDEN_APPLE, List.of("textures/item/golden_apple.png")), found.get(1).files);
            // A texture's .png.mcmeta is counted in the same category as the PNG itself.
            assertEquals(Set.of("textures/block/fire_0.png", "textures/block/fire_0.png.mcmeta"),
                    Set.copyOf(found.get(4).files.get(Category.FIRE)));
        } finally {
            made.forEach(TestClient::delete);
            Files.delete(probe);
            TestPacks.scan();
        }
    }

    @Test
    void categoryOfTakesOnlyTheFilesOfAnArea() {
        // Item definitions, item models, block textures with .mcmeta and equipment textures each
        // map to their category.
        assertEquals(Category.GOLDEN_APPLE, Category.of("items/enchanted_golden_apple.json"));
        assertEquals(Category.SWORDS, Category.of("models/item/netherite_sword.json"));
        assertEquals(Category.FIRE, Category.of("textures/block/soul_fire_1.png.mcmeta"));
        assertEquals(Category.ARMOR, Category.of("textures/entity/equipment/humanoid_leggings/diamond.png"));
        // Each of these misses on one count: a wrong or missing extension, a name with a suffix,
        // the wrong area or file type, or a file outside any area.
        for (String p : List.of("textures/item/golden_apple.txt", "textures/item/golden_apple", "textures/gui/title.png",
                "models/block/stone.json", "textures/item/diamond_sword_extra.png", "items/golden_apple.png",
                "sounds/item/bow.ogg", "pack.png")) {
            assertNull(Category.of(p), p);
        }
    }
}
