/*
 * Checks the mod after a launcher start: metadata, config file, key bindings and HUD registration,
 * then the menu key and the profile key through real key input plus ticks. The client is shared
 * with the other test classes, so each test starts with no screen and no loading overlay, and the
 * profile test puts the config back in finally.
 */
package de.torlavan.styles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import de.torlavan.styles.config.Profile;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.gui.SettingsScreen;
import de.torlavan.styles.gui.StylesScreen;
import de.torlavan.styles.mixin.OverlayTextureAccessor;
import de.torlavan.styles.pack.PackApplier;
import de.torlavan.styles.pvp.PvpHooks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.launch.Input;

/** Start der Mod über den Launcher, Menü-Taste und Profil-Taste. */
class StartTest {

    /**
     * Loading the class boots the shared client; later classes in the same JVM reuse it.
     */
    private static final Minecraft mc = TestClient.boot();

    @BeforeEach
    void noScreenNoLoading() {
        mc.gui.setScreen(null);
        while (mc.gui.overlay() != null) TestClient.ticks(1); // Ladeanzeige nimmt keine Tasten
    }

    @Test
    void launcherLoadsTheModFromItsModJson() {
        assertEquals("1.0.0", TorlavanStyles.version());
        assertEquals(TorlavanStyles.version(), FabricLoader.getInstance().getModContainer(TorlavanStyles.MOD_ID)
                .orElseThrow().getMetadata().getVersion().getFriendlyString());
        assertEquals(TestClient.GAME_DIR.resolve("config/zillaastyles/config.json"), StylesConfig.file());
        assertTrue(Files.isRegularFile(StylesConfig.file()));
        assertTrue(mc.options.keyMappings().contains(TorlavanStyles.openKey));
        assertTrue(mc.options.keyMappings().contains(TorlavanStyles.nextProfileKey));
        // The menu key defaults to right shift; the profile key starts unbound.
        assertEquals(InputConstants.KEY_RSHIFT, TorlavanStyles.openKey.getKey());
        assertEquals(InputConstants.UNKNOWN.getValue(), TorlavanStyles.nextProfileKey.getKey());
        // The mod registers exactly one HUD element.
        assertEquals(1, HudElementRegistry.elements().size());
        // Log-Zeile und Paketsuche bei CLIENT_STARTED: siehe AutopilotTest (eigener Start über Launcher.main)
    }

    @Test
    void rightShiftOpensTheMenuOnlyWithoutAScreen() {
        Input.key(InputConstants.KEY_RSHIFT);
        TestClient.ticks(1);
        StylesScreen menu = assertInstanceOf(StylesScreen.class, mc.gui.screen());
        Input.key(InputConstants.KEY_RSHIFT);
        TestClient.ticks(1);
        // A second press while the menu is open neither closes it nor opens a new instance.
        assertSame(menu, mc.gui.screen());

        // Gedrückt, dann öffnet sich vor dem Tick ein anderer Screen: der Druck verfällt.
        mc.gui.setScreen(null);
        Input.key(InputConstants.KEY_RSHIFT);
        SettingsScreen settings = new SettingsScreen(null);
        mc.gui.setScreen(settings);
        TestClient.ticks(1);
        assertSame(settings, mc.gui.screen());
        mc.gui.setScreen(null);
        // One more tick with no screen must still leave it empty, so the dropped press was not
        // kept for later.
        TestClient.ticks(1);
        assertNull(mc.gui.screen());
    }

    @Test
    void nextProfileKeyCyclesSavesAndReapplies() throws Exception {
        StylesConfig c = TorlavanStyles.config();
        Profile a = new Profile("A");
        a.pvp.hitColorEnabled = true;
        a.pvp.hitColor = 0x00FF00;
        c.profiles = new ArrayList<>(List.of(a, new Profile("B"), new Profile("C")));
        // Active index 2 of three profiles, so the next press wraps to 0 (profile A).
        c.activeProfile = 2;
        Path generated = TorlavanStyles.resourcePackDir().resolve(PackApplier.GENERATED_FOLDER);
        // The generated folder is removed, so a new pack.mcmeta proves the packs were rebuilt.
        TestClient.delete(generated);
        // Binds a free key code for the test only; finally unbinds it again.
        TorlavanStyles.nextProfileKey.setKey(78);
        try {
            Input.key(78);
            TestClient.ticks(1);
            assertEquals(0, c.activeProfile);
            // Reloading from disk shows the switch was saved, not only held in memory.
            assertEquals(0, StylesConfig.load().activeProfile);
            // replaceAll removes § colour codes (the section sign plus one character) before
            // comparing.
            assertEquals("Torlavan Styles » Profil: A", mc.gui.hud.overlayMessage().getString().replaceAll("§.", ""));
            // Pixel (0,0) of the overlay texture must now hold profile A's hit colour.
            assertEquals(a.pvp.hitOverlayArgb(), ((OverlayTextureAccessor) mc.gameRenderer.overlayTexture())
                    .torlavan$texture().getPixels().getPixel(0, 0));
            // Packs neu gebaut, danach neu geladen
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                    && (mc.gui.overlay() == null || !Files.exists(generated.resolve("pack.mcmeta"))); ) {
                Thread.sleep(5);
                TestClient.ticks(1);
            }
            assertTrue(Files.exists(generated.resolve("pack.mcmeta")));
            TestClient.ticks(1);
            // The reload must be over after one more tick.
            assertNull(mc.gui.overlay());

            // Ein Profil: nichts passiert.
            c.profiles = new ArrayList<>(List.of(a));
            mc.gui.hud.setOverlayMessage(Component.literal("x"), false);
            Input.key(78);
            TestClient.ticks(1);
            assertEquals(0, c.activeProfile);
            // The file still holds three profiles, so a press with only one profile did not save.
            assertEquals(3, StylesConfig.load().profiles.size());
            // The overlay message "x" is still there, so no profile message was shown.
            assertEquals("x", mc.gui.hud.overlayMessage().getString());
        } finally {
            // Restores the defaults for the other tests in this JVM and reapplies the default hit
            // colour to the overlay texture.
            TorlavanStyles.nextProfileKey.setKey(InputConstants.UNKNOWN.getValue());
            c.profiles = new ArrayList<>(List.of(new Profile("Standard")));
            c.activeProfile = 0;
            c.save();
            PvpHooks.applyHitColor();
        }
    }
}
