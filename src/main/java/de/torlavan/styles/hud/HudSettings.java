/*
 * Per-profile map from widget id to WidgetConfig, plus the editor's snap flag. current() lazily
 * attaches a settings object to the active profile, get() lazily fills in a widget's defaults, and
 * copy() produces an independent copy through a Gson round trip.
 */
package de.torlavan.styles.hud;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.config.Profile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Alle einstellbaren HUD-Elemente eines Profils, gespeichert nach Widget-ID. Persistiert
 * mit dem Rest der Config über {@code Profile.hud}.
 */
public class HudSettings {

    public Map<String, WidgetConfig> widgets = new LinkedHashMap<>();
    /** Einrasten beim Ziehen im Editor. */
    public boolean snap = true;

    /**
     * computeIfAbsent stores the defaults, so the returned config is the live map entry and edits
     * to it are kept.
     */
    public WidgetConfig get(HudWidget w) {
        return this.widgets.computeIfAbsent(w.id, k -> w.defaults());
    }

    /** Einstellungen des aktiven Profils (lazy angelegt). */
    public static HudSettings current() {
        Profile profile = TorlavanStyles.config().activeProfile();
        if (profile.hud == null) {
            profile.hud = new HudSettings();
        }
        return profile.hud;
    }

    /** Tiefe Kopie über einen JSON-Roundtrip. */
    public HudSettings copy() {
        // Serializing and parsing again leaves no shared objects, so changes to the copy never
        // reach the original; if parsing yields null, fresh settings are returned instead.
        HudSettings c = TorlavanStyles.GSON.fromJson(TorlavanStyles.GSON.toJson(this), HudSettings.class);
        return c == null ? new HudSettings() : c;
    }
}
