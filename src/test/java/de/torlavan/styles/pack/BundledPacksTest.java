/*
 * Checks the startup step that copies the bundled Torlavan_PvP.zip from the classpath into the
 * Torlavan pack folder and records the mod version in the config. The private extractBundledPacks
 * is called by reflection, so the step can run again within one boot. Same version with a
 * non-empty folder does nothing, an empty folder is filled again, and a stored version that
 * differs gets the zip overwritten and the current version saved.
 */
package de.torlavan.styles.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.TestClient;
import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.config.StylesConfig;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class BundledPacksTest {

    @Test
    void bundledPacksAreExtractedOncePerVersionAndAgainWhenTheFolderIsEmpty() throws Exception {
        TestClient.boot();
        StylesConfig cfg = TorlavanStyles.config();
        Path dir = TorlavanStyles.torlavanPacksDir();
        Path zip = dir.resolve("Torlavan_PvP.zip");
        byte[] bundled;
        // The expected bytes come from the same classpath resource that the step extracts.
        try (InputStream in = TorlavanStyles.class.getResourceAsStream("/torlavan_packs/Torlavan_PvP.zip")) {
            bundled = in.readAllBytes();
        }
        // Beim Start entpackt und die Version gespeichert.
        assertArrayEquals(bundled, Files.readAllBytes(zip));
        assertEquals(TorlavanStyles.version(), StylesConfig.load().bundledPacksVersion);

        // Gleiche Version, Ordner nicht leer: nichts.
        Files.delete(zip);
        // A file of the user's keeps the folder non-empty, so with the same version the deleted
        // zip is not restored.
        Files.writeString(dir.resolve("eigenes.txt"), "x");
        extract();
        assertFalse(Files.exists(zip));

        // Ordner leer: wieder entpackt.
        Files.delete(dir.resolve("eigenes.txt"));
        extract();
        assertArrayEquals(bundled, Files.readAllBytes(zip));

        // Andere Version: überschrieben, neue Version gespeichert.
        Files.write(zip, new byte[0]);
        cfg.bundledPacksVersion = "0.9";
        extract();
        assertArrayEquals(bundled, Files.readAllBytes(zip));
        assertEquals(TorlavanStyles.version(), StylesConfig.load().bundledPacksVersion);
    }

    /** Der Schritt aus onInitializeClient, den der Launcher einmal je Start ausführt. */
    private static void extract() throws Exception {
        // A static method, so invoke takes null as its target.
        var m = TorlavanStyles.class.getDeclaredMethod("extractBundledPacks");
        m.setAccessible(true);
        m.invoke(null);
    }
}
