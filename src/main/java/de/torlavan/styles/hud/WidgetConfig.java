/*
 * Saved settings of one HUD widget as plain public fields that Gson can serialise: shown or not,
 * the position as a fraction of the free screen space, the scale, the colour (an ARGB value or one
 * of HudColors' codes) and the background box. The empty constructor keeps the field defaults for
 * Gson, so keys missing from an older config file fall back to them.
 */
package de.torlavan.styles.hud;

/** Einstellungen eines HUD-Widgets – Teil der gespeicherten {@link HudSettings}. */
public class WidgetConfig {

    public boolean enabled;
    /** Position als Fraktion des Rest-Bildschirms (0 = links/oben, 1 = rechts/unten). */
    public float x;
    public float y;
    public float scale = 1f;
    /** ARGB-Farbe oder {@link HudColors#THEME} / {@link HudColors#RAINBOW}. */
    public int color = HudColors.WHITE;
    /** Dunkler Kasten hinter dem Widget. */
    public boolean background = true;

    public WidgetConfig() {}

    public WidgetConfig(boolean enabled, float x, float y) {
        this.enabled = enabled;
        this.x = x;
        this.y = y;
    }
}
