/*
 * Stores HUD colors as ints in which THEME and RAINBOW are codes resolved at draw time and every
 * other value is an ARGB color. CYCLE and NAMES are parallel arrays: next() steps through CYCLE on
 * each click, name() labels a value by its CYCLE index, and resolve() turns any stored value into
 * an opaque color to draw.
 */
package de.torlavan.styles.hud;

import de.torlavan.styles.TorlavanStyles;

import net.minecraft.util.Mth;

/**
 * Einfache Farbwähler-Logik fürs HUD: Festfarben plus zwei Spezial-Codes —
 * {@link #THEME} folgt der ausgewählten GUI-Farbe, {@link #RAINBOW} läuft zyklisch.
 */
public final class HudColors {

    private HudColors() {
    }

    /** Weiß, erster Wert im Zyklus. */
    public static final int WHITE = 0xFFFFFFFF;
    /** Spezialcode: folgt der GUI-Akzentfarbe. */
    public static final int THEME = 0x01;
    /** Spezialcode: zeitlich animierter Regenbogen-Durchlauf. */
    public static final int RAINBOW = 0x02;

    /** Zyklus-Reihenfolge beim Durchschalten der Farben. */
    public static final int[] CYCLE = {
            WHITE,
            THEME,
            RAINBOW,
            0xFFFF4040, // Rot
            0xFF40E0FF, // Cyan
            0xFF50FF70, // Grün
            0xFFFFD040, // Gelb
            0xFFC070FF, // Lila
            0xFFAAAAAA  // Grau
    };

    /**
     * Must stay index-aligned with CYCLE and at least as long, since name() reads NAMES at the
     * index where CYCLE matched.
     */
    public static final String[] NAMES = {
            "Weiß", "Theme", "Regenbogen", "Rot", "Cyan", "Grün", "Gelb", "Lila", "Grau"
    };

    /**
     * Liefert die zu zeichnende Farbe (immer mit 0xFF-Alpha) aus einem gespeicherten Wert.
     * {@code salt} verschiebt die Phase des Regenbogens.
     */
    public static int resolve(int color, int salt) {
        // The accent is read on every call, so a theme change shows up on the HUD immediately.
        if (color == THEME) {
            return TorlavanStyles.config().theme().accent;
        }
        if (color == RAINBOW) {
            // One full hue cycle every 4000 ms; each salt unit shifts the phase by 40 ms, so salt
            // 25 is a quarter cycle. Example: with salt 0 and the time modulo 4000 at 1000, the
            // hue is 0.25.
            float hue = ((System.currentTimeMillis() + salt * 40L) % 4000L) / 4000f;
            return 0xFF000000 | (Mth.hsvToRgb(hue, 0.75f, 1.0f) & 0x00FFFFFF);
        }
        // Forces full alpha, so even a stored color with zero alpha draws opaque.
        return color | 0xFF000000;
    }

    /** Anzeigename eines gespeicherten Werts (für Button-Beschriftungen). */
    public static String name(int color) {
        for (int i = 0; i < CYCLE.length; i++) {
            if (CYCLE[i] == color) return NAMES[i];
        }
        // Matching is exact on all 32 bits, so a color that is not in CYCLE, or that differs only
        // in alpha, gets a hex label, e.g. "#123456".
        return String.format("#%06X", color & 0x00FFFFFF);
    }

    /** Nächster Wert im Zyklus (wrappt am Ende). */
    public static int next(int color) {
        for (int i = 0; i < CYCLE.length; i++) {
            if (CYCLE[i] == color) return CYCLE[(i + 1) % CYCLE.length];
        }
        // Unknown values, including custom hex colors, restart the cycle at WHITE.
        return CYCLE[0];
    }
}
