/*
 * Holds one profile's PvP tweaks as plain public fields that Gson can serialise. get() returns the
 * active profile's instance, creating and storing a default one when it is absent. It also
 * replaces a missing or wrongly sized crosshair, so callers always receive a 225-entry grid.
 * copy() makes an independent instance by a JSON round trip, and hitOverlayArgb turns the hit
 * colour fields into the tint that PvpHooks paints.
 */
package de.torlavan.styles.pvp;

import de.torlavan.styles.TorlavanStyles;

/** Per-profile PvP settings. */
public class PvpSettings {
    public float fireOffset = 0f;
    public float fireOpacity = 1f;
    public float mainScale = 1f, mainX = 0f, mainY = 0f, mainZ = 0f;
    public float offScale = 1f, offX = 0f, offY = 0f, offZ = 0f;
    public float shieldY = 0f;
    public float shieldScale = 1f;
    public float swingSpeed = 1f;
    public boolean hitColorEnabled = false;
    public int hitColor = 0xFFFF0000;        // RGB used; alpha comes from hitOpacity
    public float hitOpacity = 0.7f;
    public int critMultiplier = 1;
    public float totemAnimation = 1f;
    public float totemParticles = 1f;
    public float gappleScale = 1f;
    public float pearlScale = 1f;
    public float totemHandScale = 1f;
    public boolean legacyGlint = false;
    public int hitboxColor = 0;
    /** Negative: animated (-2 = hue wheel, otherwise color cycle); else RGB. */
    public int skyColor = 0;
    /** 0 = inherit hit color, else own RGB tint for the on-cooldown shield. */
    public int shieldDisabledColor = 0;
    public int killEffect = 0;
    public boolean killPlayersOnly = true;
    public boolean killSound = true;
    public int aura = 0;
    public int trail = 0;
    public int hat = 0;
    public int wings = 0;
    /** Custom crosshair; {@link CrosshairPresets} fills the grid. */
    public boolean crosshairEnabled = false;
    public int crosshairScale = 1; // clamped to 1..3 when drawn
    public boolean crosshairOutline = true;
    /** Row-major ARGB (225 = 15x15); 0 = transparent. */
    public int[] crosshair = CrosshairPresets.PLUS.pixels();

    public static PvpSettings get() {
        PvpSettings s = TorlavanStyles.config().activeProfile().pvp;
        if (s == null) {
            s = new PvpSettings();
            // The new instance is stored on the profile, so later calls return this same object
            // instead of a fresh default.
            TorlavanStyles.config().activeProfile().pvp = s;
        }
        if (s.crosshair == null || s.crosshair.length != CrosshairPresets.SIZE * CrosshairPresets.SIZE) {
            s.crosshair = CrosshairPresets.PLUS.pixels(); // missing or wrongly sized grid: take the default
        }
        return s;
    }

    public PvpSettings copy() {
        // Serialising and parsing again yields new objects and arrays, so the copy shares no
        // crosshair grid with the original. A null parse result falls back to defaults.
        PvpSettings c = TorlavanStyles.GSON.fromJson(TorlavanStyles.GSON.toJson(this), PvpSettings.class);
        return c == null ? new PvpSettings() : c;
    }

    /** Hit-tint ARGB; a fixed translucent red when the custom color is off. */
    public int hitOverlayArgb() {
        if (!hitColorEnabled) return 0xB3FF0000;
        // Opacity is clamped to 0..1 before scaling. The default 0.7 gives round(178.5) = 179 =
        // 0xB3, so the default red with the custom colour on matches the 0xB3FF0000 used when it
        // is off.
        int a = Math.round(Math.max(0f, Math.min(1f, hitOpacity)) * 255);
        return (a << 24) | (hitColor & 0xFFFFFF);
    }
}
