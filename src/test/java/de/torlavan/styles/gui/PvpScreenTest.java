/*
 * Adds a second profile, makes it active and drives each of the four PvP tabs, checking that
 * sliders and buttons write into that profile's PvpSettings. The final comparisons show that the
 * saved second profile matches the live settings, while the first profile still holds defaults.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.config.Profile;
import de.torlavan.styles.fx.SkyPresets;
import de.torlavan.styles.pvp.PvpSettings;

import org.junit.jupiter.api.Test;

class PvpScreenTest extends ScreenTestBase {

    @Test
    void fourTabsWriteTheActiveProfilesSettingsAndSave() {
        TorlavanStyles.config().profiles.add(new Profile("Bedwars"));
        TorlavanStyles.config().activeProfile = 1;
        PvpSettings s = PvpSettings.get();
        open(new PvpScreen(null));

        click("Feuer & Schild");
        slide("Feuer tiefer", 1);
        // Slider ends map to the range limits: fire offset at the right end is 0.5, and shield
        // scale at the left end is 0.4. PvP-Standard then sets fire opacity to 0.6.
        slide("Schild-Größe", 0);
        assertEquals(0.5f, s.fireOffset);
        assertEquals(0.4f, s.shieldScale, 1e-6);
        click("PvP-Standard");
        assertEquals(0.6f, s.fireOpacity);

        click("Hand-Items");
        slide("Haupthand X", 0);
        slide("Schlag-Animation", 1);
        assertEquals(-0.5f, s.mainX);
        assertEquals(2f, s.swingSpeed);

        click("Treffer");
        click("Trefferfarbe");
        // Picking Blau enables the hit colour and sets 0xFF3D8BFF.
        click("Blau");
        slide("Krit-Partikel", 0);
        assertTrue(s.hitColorEnabled);
        assertEquals(0xFF3D8BFF, s.hitColor);
        // Crit particles at the left end give multiplier 0, and the slider label then reads "Aus".
        assertEquals(0, s.critMultiplier);
        assertEquals("Krit-Partikel: Aus", widget("Krit-Partikel").getMessage().getString());

        click("Größen & Farben");
        slide("Goldäpfel", 1);
        click("Hitbox");
        click("Himmel");
        click("Alter Glanz");
        assertEquals(1.5f, s.gappleScale);
        assertEquals(0xD21C38, s.hitboxColor);
        assertEquals(SkyPresets.next(0), s.skyColor);
        assertTrue(s.legacyGlint);

        // The saved second profile serialises identically to the live object, so every change was
        // saved. The untouched first profile equals a fresh PvpSettings.
        assertEquals(TorlavanStyles.GSON.toJson(s), TorlavanStyles.GSON.toJson(saved().profiles.get(1).pvp));
        assertEquals(TorlavanStyles.GSON.toJson(new PvpSettings()), TorlavanStyles.GSON.toJson(saved().profiles.get(0).pvp));
    }
}
