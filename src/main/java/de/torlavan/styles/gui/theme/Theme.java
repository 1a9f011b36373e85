/*
 * Holds the color palette for the editor GUI as ARGB ints: five fixed presets plus a custom theme
 * built from one chosen accent. The constructor takes accent, dark fill, panel and card, and
 * derives both text colors by blending fixed grays a little toward the accent with tint, so every
 * theme's text picks up a hint of its accent. custom() derives the dark and card tones from the
 * accent's own channels and uses a fixed panel. Instances never change after construction;
 * accentLight and accentAlpha compute further variants on each call.
 */
package de.torlavan.styles.gui.theme;

import java.util.List;

/**
 * Farbschema für das Editor-GUI (rein visuell).
 */
public final class Theme {

    public static final Theme TORLAVAN = new Theme("Torlavan",
            0xFFD21C38, 0xFF2A0A14, 0xF0140A0C, 0xFF1A0F12);
    public static final Theme OCEAN = new Theme("Ozean",
            0xFF3D8BFF, 0xFF0A1428, 0xF0080B14, 0xFF121A2A);
    public static final Theme NEON = new Theme("Lila Neon",
            0xFFB45CFF, 0xFF1A0E2A, 0xF00C0A14, 0xFF1A1426);
    public static final Theme TOXIC = new Theme("Toxic",
            0xFF39FF6A, 0xFF0A1E10, 0xF0080D0A, 0xFF121E16);
    public static final Theme MONO = new Theme("Mono",
            0xFFE8E8E8, 0xFF1E1E1E, 0xF00C0C0C, 0xFF1A1A1A);

    /**
     * List.of returns an immutable list, so the preset set and its order cannot be changed at
     * runtime.
     */
    public static final List<Theme> PRESETS = List.of(TORLAVAN, OCEAN, NEON, TOXIC, MONO);

    /**
     * Namen-Konstante für die vom Spieler frei gewählte Akzentfarbe. Taucht nicht in
     * {@link #PRESETS} auf, wird stattdessen zur Laufzeit per {@link #custom(int)} erzeugt.
     */
    public static final String CUSTOM_NAME = "Eigene";

    public final String name;
    public final int accent;     // Akzentfarbe, voll deckend
    public final int accentDark; // dunkle Füllfläche
    public final int panel;      // Panel-Hintergrund
    public final int card;       // Karten-Hintergrund
    public final int text;       // Hauptschrift, leicht abgetönt
    public final int textDim;    // Sekundärschrift
    /**
     * Identical for every theme and not derived from the accent.
     */
    public final int border = 0x1CFFFFFF;

    public Theme(String name, int accent, int accentDark, int panel, int card) {
        this.name = name;
        this.accent = accent;
        this.accentDark = accentDark;
        this.panel = panel;
        this.card = card;
        // Main text takes only 3 % of the accent and secondary text 10 %, so dimmed text is tinted
        // more noticeably.
        this.text = tint(0xFFF6F4F4, accent, 0.03f);
        this.textDim = tint(0xFFAFAEB2, accent, 0.10f);
    }

    /**
     * Linearly mixes each RGB channel from base toward accent by t, ignoring both inputs' alpha
     * and always returning an opaque color; the int cast truncates, e.g. base 200, accent 100, t
     * 0.1 gives 200*0.9 + 100*0.1 = 190.
     */
    private static int tint(int base, int accent, float t) {
        int r = (int) (((base >> 16) & 0xFF) * (1 - t) + ((accent >> 16) & 0xFF) * t);
        int g = (int) (((base >> 8) & 0xFF) * (1 - t) + ((accent >> 8) & 0xFF) * t);
        int b = (int) ((base & 0xFF) * (1 - t) + (accent & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Hellere Akzentfarbe (zu 45 % Richtung Weiß gemischt). */
    public int accentLight() {
        // Example: an accent channel of 100 becomes 100*0.55 + 255*0.45 = 169.75, truncated to
        // 169.
        return tint(accent, 0xFFFFFFFF, 0.45f);
    }

    /**
     * Baut ein {@link Theme} aus einem vom Spieler frei gewählten Akzent auf. Dunkelton und
     * Karte werden aus demselben Ton abgeleitet, das Panel ist fest.
     */
    public static Theme custom(int accentRgb) {
        // The alpha of accentRgb is discarded; all three derived colors are forced opaque.
        int r = (accentRgb >> 16) & 0xFF;
        int g = (accentRgb >> 8) & 0xFF;
        int b = accentRgb & 0xFF;
        int accent = 0xFF000000 | (r << 16) | (g << 8) | b;
        // Each channel divided by 8, e.g. 200 becomes 25, keeping the hue but very dark.
        int accentDark = 0xFF000000 | ((r / 8) << 16) | ((g / 8) << 8) | (b / 8);
        // 12 + channel/16 keeps every card channel between 12 and 27, e.g. 200 gives 24, so the
        // card is always near-black with a slight tint.
        int card = 0xFF000000 | ((12 + r / 16) << 16) | ((12 + g / 16) << 8) | (12 + b / 16);
        return new Theme(CUSTOM_NAME, accent, accentDark, 0xF00B0B0D, card);
    }

    /** 32-Bit-ARGB, für halbtransparente Akzente. */
    public int accentAlpha(int alpha) {
        // alpha should be 0..255; it replaces the accent's own alpha byte while the RGB part is
        // kept.
        return (alpha << 24) | (accent & 0x00FFFFFF);
    }
}
