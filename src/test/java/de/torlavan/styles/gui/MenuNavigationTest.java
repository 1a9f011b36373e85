/*
 * Walks from the main menu through each header button to its sub-screen and back with key 256. It
 * then enters the crosshair editor via the PvP screen and leaves it with two Zurück clicks.
 * Finally ✕ closes the menu, leaving no screen open.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MenuNavigationTest extends ScreenTestBase {

    @Test
    void headerButtonsReachEveryScreenAndBack() {
        StylesScreen menu = open(new StylesScreen(null));
        Map.of("PvP", PvpScreen.class, "Effekte", EffectsScreen.class, "HUD", HudEditorScreen.class,
                "Einstellungen", SettingsScreen.class, "+ Packs", ModrinthScreen.class).forEach((label, type) -> {
            click(label);
            assertInstanceOf(type, screen());
            key(256);
            assertSame(menu, screen());
        });
        click("PvP");
        click("Fadenkreuz");
        assertInstanceOf(CrosshairEditorScreen.class, screen());
        click("Zurück");
        click("Zurück");
        assertSame(menu, screen());
        click("✕");
        assertNull(screen());
    }
}
