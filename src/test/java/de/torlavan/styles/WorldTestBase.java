/*
 * Gives world tests the shared client and inWorld(), which creates a creative, peaceful world on
 * the first call and resets settings, view and player on every call.
 */
package de.torlavan.styles;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/** Tests in einer Stand-in-Welt des gemeinsamen Test-Clients. */
public abstract class WorldTestBase {

    protected static final Minecraft mc = TestClient.boot();

    /** Öffnet die Testwelt (einmal je JVM); frische PvP-Einstellungen, Ich-Perspektive, kein Screen, nichts aufgezeichnet. */
    protected static void inWorld() {
        // The world stays open between tests, so a level exists from the second call on.
        if (mc.level == null) {
            mc.createWorldOpenFlows().createFreshLevel("test", new LevelSettings("test", GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false), true,
                    WorldDataConfiguration.DEFAULT), new WorldOptions(1L), WorldPresets::createNormalWorldDimensions, null);
        }
        // Replaces only the active profile's PvP settings with fresh defaults.
        TorlavanStyles.config().activeProfile().pvp = new PvpSettings();
        mc.gui.setScreen(null);
        // A single tick, not a loop; it covers a pending reload overlay.
        if (mc.gui.overlay() != null) mc.tick(); // Ladeanzeige eines Neuladens nimmt keine Eingaben
        if (mc.gui.hud.isHidden()) mc.gui.hud.toggleHidden();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // Resets position, health and hurt time and clears particles, so no earlier test's state
        // carries over.
        mc.player.setPos(0.5, 64, 0.5);
        mc.player.setHealth(20f);
        mc.player.hurtTime = 0;
        mc.particleEngine.clear();
    }
}
