/*
 * Base for movable HUD elements: subclasses report their unscaled size and draw in local
 * coordinates, and this class turns the stored fractional x/y and scale into screen coordinates.
 * The fraction is applied to the free space left after subtracting the scaled size, so a fraction
 * of 1 puts the right or bottom edge exactly on the screen edge. render wraps drawing in a pushed,
 * translated and scaled matrix, and defaults() supplies the config used when nothing is saved.
 */
package de.torlavan.styles.hud;

import de.torlavan.styles.compat.G;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Ein frei verschiebbares HUD-Element. Die Position wird als Fraktion des Rest-Bildschirms
 * gespeichert (x=0 links, x=1 rechts; y=0 oben, y=1 unten) — so stimmt sie auch nach
 * Fenstergrößen-Wechseln noch. Gezeichnet wird über {@link G}-Matrizen.
 */
public abstract class HudWidget {

    /**
     * Used as the key in HudSettings.widgets, so it must be unique and stay stable or saved
     * settings will no longer match.
     */
    public final String id;
    /** Anzeigename im Editor. */
    public final String name;
    private final boolean defaultEnabled;
    private final float defaultX;
    private final float defaultY;

    protected HudWidget(String id, String name, boolean defaultEnabled, float defaultX, float defaultY) {
        this.id = id;
        this.name = name;
        this.defaultEnabled = defaultEnabled;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
    }

    /**
     * Returns a new object on each call, so callers may modify it without affecting later
     * defaults.
     */
    public WidgetConfig defaults() {
        return new WidgetConfig(this.defaultEnabled, this.defaultX, this.defaultY);
    }

    /** Breite/Höhe bei Skalierung 1 (abhängig vom aktuellen Inhalt). */
    public abstract int width(Minecraft mc, Font font, boolean preview);

    public abstract int height(Minecraft mc, Font font, boolean preview);

    /**
     * Zeichnet den Inhalt im Objektraum (Ursprung links-oben).
     * {@code preview}: Editor-Modus — Elemente dürfen Platzhalterwerte anzeigen.
     */
    public abstract void draw(
            GuiGraphicsExtractor g, Minecraft mc, Font font, WidgetConfig cfg, boolean preview);

    /** Linke Kante für die aktuelle GUI-Größe. */
    public int screenX(Minecraft mc, Font font, WidgetConfig cfg, int guiW, boolean preview) {
        // Example: GUI width 480, scaled width 80, x 0.5 gives 0.5 * 400 = 200, centered; a widget
        // wider than the screen gets a free space of 0 and stays at 0.
        return Math.round(cfg.x * Math.max(0, guiW - scaledW(mc, font, cfg, preview)));
    }

    public int screenY(Minecraft mc, Font font, WidgetConfig cfg, int guiH, boolean preview) {
        return Math.round(cfg.y * Math.max(0, guiH - scaledH(mc, font, cfg, preview)));
    }

    public int scaledW(Minecraft mc, Font font, WidgetConfig cfg, boolean preview) {
        // Width follows the current content, so the position shifts when content size changes
        // while the fraction stays the same.
        return Math.round(width(mc, font, preview) * cfg.scale);
    }

    public int scaledH(Minecraft mc, Font font, WidgetConfig cfg, boolean preview) {
        return Math.round(height(mc, font, preview) * cfg.scale);
    }

    /** Zeichnet das Element an Bildschirmposition ({@code x},{@code y}). */
    public void render(
            GuiGraphicsExtractor g,
            Minecraft mc,
            Font font,
            WidgetConfig cfg,
            int x,
            int y,
            boolean preview) {
        // Push and pop must stay paired; translating before scaling keeps x and y in screen units
        // while the content scales around its top-left corner.
        G.push(g);
        G.translate(g, x, y);
        G.scale(g, cfg.scale);
        draw(g, mc, font, cfg, preview);
        G.pop(g);
    }
}
