/*
 * Checks that loading the config file yields a fresh default object when the file is missing,
 * empty, truncated or not a JSON object, and that a broken profile list or active index is
 * repaired. Each test writes raw JSON to StylesConfig.file() and compares what load returns. The
 * after-each hook saves the running config back, so later tests read a valid file.
 */
package de.torlavan.styles.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.torlavan.styles.TestClient;
import de.torlavan.styles.TorlavanStyles;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** config/zillaastyles/config.json: Standardwerte und Reparatur beim Laden. */
class StylesConfigTest {

    static {
        // Runs once when the class loads, so the client is booted before any test touches the
        // config file.
        TestClient.boot();
    }

    @AfterEach
    void restore() {
        TorlavanStyles.config().save();
    }

    @Test
    void missingEmptyOrBrokenFileGivesDefaults() throws Exception {
        Files.deleteIfExists(StylesConfig.file());
        assertDefaults(StylesConfig.load());
        for (String text : List.of("", "{\"profiles\": [", "[1, 2]")) {
            Files.writeString(StylesConfig.file(), text);
            assertDefaults(StylesConfig.load());
        }
    }

    @Test
    void profileListAndIndexAreRepaired() throws Exception {
        // Keine oder leere Liste: ein Profil "Standard"; Index außerhalb der Liste: das erste Profil.
        for (String json : List.of("{\"profiles\": null, \"activeProfile\": 3}", "{\"profiles\": [], \"activeProfile\": -1}")) {
            Files.writeString(StylesConfig.file(), json);
            StylesConfig c = StylesConfig.load();
            assertEquals(List.of("Standard"), c.profiles.stream().map(p -> p.name).toList());
            assertEquals(0, c.activeProfile);
        }
        // Two profiles with index 2 puts the index past the end, so the first profile "A" becomes
        // active. The unrelated menuSize of 2 is kept through the repair.
        Files.writeString(StylesConfig.file(), "{\"profiles\": [{\"name\": \"A\"}, {\"name\": \"B\"}], \"activeProfile\": 2, \"menuSize\": 2}");
        StylesConfig c = StylesConfig.load();
        assertEquals("A", c.activeProfile().name);
        assertEquals(2, c.menuSize);
        Files.writeString(StylesConfig.file(), "{\"profiles\": [{\"name\": \"A\"}, {\"name\": \"B\"}], \"activeProfile\": 1}");
        assertEquals("B", StylesConfig.load().activeProfile().name);
    }

    private static void assertDefaults(StylesConfig c) {
        StylesConfig fresh = new StylesConfig();
        // Comparing the GSON serialisations checks every serialised field at once, so a newly
        // added field is covered without changing this helper.
        assertEquals(TorlavanStyles.GSON.toJson(fresh), TorlavanStyles.GSON.toJson(c));
    }
}
