/*
 * Holds all persisted settings and reads or writes them as JSON through TorlavanStyles.GSON. load
 * always returns a usable instance and repairs the profile list and the active index.
 * activeProfile and theme resolve the stored values with fallbacks, and save writes the whole
 * object back.
 */
package de.torlavan.styles.config;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.gui.theme.Theme;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Persistente Einstellungen: alle Profile, das aktive Profil, Theme. */
public class StylesConfig {

    public int configVersion = 1;

    public String themePreset = Theme.TORLAVAN.name;

    public int customAccent = 0xFFD21C38;

    /** GUI-Größe als Stufe über der Auto-Skalierung (0 = automatisch). */
    public int menuSize = 0;

    public int activeProfile = 0;

    public List<Profile> profiles = new ArrayList<>(List.of(new Profile("Standard")));

    /** Version der mitgelieferten Paketliste. */
    public String bundledPacksVersion = "";

    /** Von Modrinth heruntergeladene Einträge. */
    public Map<String, String> modrinthDownloads = new LinkedHashMap<>();

    public Profile activeProfile() {
        // This method repairs the data as it reads it. An empty list gets a default profile, and
        // an out-of-range index resets to 0, so with 2 profiles an index of 3 yields the first
        // profile. profiles itself must not be null.
        if (profiles.isEmpty()) profiles.add(new Profile("Standard"));
        if (activeProfile < 0 || activeProfile >= profiles.size()) activeProfile = 0;
        return profiles.get(activeProfile);
    }

    public Theme theme() {
        // The stored name "Eigene" builds a theme from customAccent, and an unknown name falls
        // back to Theme.TORLAVAN.
        if (Theme.CUSTOM_NAME.equals(themePreset)) return Theme.custom(customAccent);
        for (Theme t : Theme.PRESETS) if (t.name.equals(themePreset)) return t;
        return Theme.TORLAVAN;
    }

    public static Path file() { return TorlavanStyles.configDir().resolve("config.json"); }

    public static StylesConfig load() {
        Path f = file();
        if (Files.isRegularFile(f)) {
            try {
                StylesConfig c = TorlavanStyles.GSON.fromJson(
                        Files.readString(f, StandardCharsets.UTF_8), StylesConfig.class);
                // Gson yields null for an empty file. That case, a missing file and any read or
                // parse error all end in a fresh default config, which is not written back here.
                if (c != null) {
                    if (c.profiles == null) c.profiles = new ArrayList<>();
                    // Called only for its side effect of fixing the profile list and the index.
                    c.activeProfile();
                    return c;
                }
            } catch (Exception e) {
                TorlavanStyles.LOG.error("config.json kaputt – Standardwerte werden genutzt", e);
            }
        }
        return new StylesConfig();
    }

    public void save() {
        try {
            // Parent directories are created first. A failed write is logged and not thrown, so
            // callers can't tell whether saving worked.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), TorlavanStyles.GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TorlavanStyles.LOG.error("Konnte config.json nicht speichern", e);
        }
    }
}
