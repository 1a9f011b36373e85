/*
 * Drives the settings screen through the ScreenTestBase helpers (open, click by label, typeInto,
 * texts, saved) and checks both the live state (UI.theme, TorlavanStyles.config) and the saved
 * config after each action. One test covers theme presets, a hex accent color that must be valid
 * before it is saved, and the menu-size steps. The other walks profiles through create, copy,
 * rename, switch and delete, up to the limit of six and down to the last one. Every step starts
 * from the state the click before it left, so the order of clicks matters.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.gui.theme.Theme;

import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsScreenTest extends ScreenTestBase {

    /**
     * Profile names in list order, so that the expected order can be checked in one assertion.
     */
    private static List<String> names(StylesConfig c) {
        return c.profiles.stream().map(p -> p.name).toList();
    }

    @Test
    void themePresetsCustomAccentAndMenuSize() {
        open(new SettingsScreen(null));
        click("Ozean");
        assertEquals(Theme.OCEAN, UI.theme());
        assertEquals("Ozean", saved().themePreset);

        // Edit box 0 is the accent field. "#12XY" has non-hex digits, so the click must show the
        // error and leave the preset at "Ozean".
        typeInto(editBox(0), "#12XY");
        click("Eigene Farbe nutzen");
        assertTrue(texts().contains("Ungültige Farbe – Beispiel: #C0172F"));
        assertEquals("Ozean", saved().themePreset);
        typeInto(editBox(0), "#12AB34");
        click("Eigene Farbe nutzen");
        assertEquals(0xFF12AB34, UI.theme().accent);
        assertEquals(0xFF12AB34, saved().customAccent);
        assertEquals("Eigene", saved().themePreset);

        // Width in screen units before any size change. It must shrink after "Normal" (size 1) and
        // match exactly again once "Klein" brings the size back to 0.
        int width = screen().width;
        click("Menügröße: Normal");
        assertEquals(1, saved().menuSize);
        assertTrue(screen().width < width, "größere Stufe, weniger Einheiten auf dem Fenster");
        click("Menügröße: Groß");
        click("Menügröße: Klein");
        assertEquals(0, saved().menuSize);
        assertEquals(width, screen().width);
    }

    @Test
    void profilesSwitchNewCopyRenameDelete() {
        open(new SettingsScreen(null));
        // Edit box 1 holds the profile name. "Neu" appends "Bedwars", and "Kopieren" appends
        // "Bedwars Kopie" right after it, which becomes the active profile at index 2.
        typeInto(editBox(1), "Bedwars");
        click("Neu");
        click("Kopieren");
        assertEquals(List.of("Standard", "Bedwars", "Bedwars Kopie"), names(saved()));
        assertEquals(2, saved().activeProfile);

        // The name box is empty by now, as the expected hint proves, so renaming without a name
        // only shows that hint.
        click("Umbenennen");
        assertTrue(texts().contains("Gib oben links einen Namen ein"));
        typeInto(editBox(1), "CPvP");
        click("Umbenennen");
        // Clicking a profile's name switches to it, and the live config follows, not only the
        // saved file.
        click("Standard");
        assertEquals(List.of("Standard", "Bedwars", "CPvP"), names(saved()));
        assertEquals("Standard", TorlavanStyles.config().activeProfile().name);

        // Three creates with an empty name get "Profil 4" to "Profil 6", numbered by their
        // position. A fourth "Neu" and a copy are then refused, because six is the limit.
        for (int i = 0; i < 3; i++) click("Neu");
        assertEquals("Profil 6", saved().profiles.get(5).name);
        click("Neu");
        click("Kopieren");
        assertEquals(6, saved().profiles.size());
        assertTrue(texts().contains("Maximal 6 Profile"));

        // Deleting the active CPvP makes index 0 active. Each further delete removes the front
        // profile: with five left, four clicks leave "Profil 6" and the fifth click is refused
        // with the message.
        click("CPvP");
        click("Löschen");
        assertEquals(List.of("Standard", "Bedwars", "Profil 4", "Profil 5", "Profil 6"), names(saved()));
        assertEquals(0, saved().activeProfile);
        for (int i = 0; i < 5; i++) click("Löschen");
        assertEquals(List.of("Profil 6"), names(saved()));
        assertTrue(texts().contains("Das letzte Profil kann nicht gelöscht werden"));
    }
}
