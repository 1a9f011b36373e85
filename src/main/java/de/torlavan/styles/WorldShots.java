/*
 * Takes in-world screenshots of wing and hat combinations, but only when TORLAVAN_WORLDSHOT is "1".
 * A tick listener audits mixins at tick 2 and opens or creates the test world at tick 20. After
 * that it counts only ticks spent in the world with no screen open. After an 80-tick wait it runs
 * nine shots of 25 ticks each: phase 0 sets wings, hat, camera and rotation, phase 20 saves the
 * picture, and after shot 8 the client stops. Both counters are static and never reset.
 */
package de.torlavan.styles;

import de.torlavan.styles.compat.G;
import de.torlavan.styles.pvp.PvpSettings;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * Autopilot fuer echte Welt-Screenshots (nur mit TORLAVAN_WORLDSHOT=1): oeffnet die Testwelt
 * (legt sie bei Bedarf als Creative-Welt an) und dreht sich dort durch Fluegel und Muetzen.
 * Fuehrt ausserdem den Mixin-Audit aus.
 */
final class WorldShots {

    private WorldShots() {}

    private static final String WORLD = "torlavan_test";
    private static int tick = 0;
    /**
     * Advances only while a level and player exist and no screen is open, so opening any screen
     * pauses the shot schedule.
     */
    private static int inWorld = 0;

    static void register() {
        if (!"1".equals(System.getenv("TORLAVAN_WORLDSHOT"))) return;

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (mc.gui.overlay() != null) return;
            tick++;
            if (tick == 2) {
                MixinEnvironment.getCurrentEnvironment().audit();
                TorlavanStyles.LOG.info("WorldShot: Mixin-Audit OK");
            }
            // Runs before the in-world check below, since at tick 20 the client is still outside
            // any world.
            if (tick == 20) openWorld(mc);
            if (mc.level == null || mc.player == null || mc.gui.screen() != null) return;

            inWorld++;
            PvpSettings s = PvpSettings.get();
            // Example: inWorld 130 gives shot (130-80)/25 = 2 and phase 0, the start of the third
            // shot; values below 80 are discarded by the next line.
            int shot = (inWorld - 80) / 25;
            if (inWorld < 80) return;
            int phase = (inWorld - 80) % 25;

            // Shot 9 first occurs at inWorld 305 with phase 0, where the client is stopped.
            if (shot >= 9) {
                if (phase == 0) mc.stop();
                return;
            }
            // 0-5: Rueckansicht, Fluegel/Muetze 1-6; 6-8: Frontansicht, Fluegel 1-3 mit Muetze 7, 8, 2
            if (phase == 0) {
                boolean back = shot < 6;
                // Example for shot 7: back is false, so wings = 2 and hat = {7, 8, 2}[1] = 8, seen
                // from the front.
                s.wings = back ? shot + 1 : shot - 5;
                s.hat = back ? shot + 1 : new int[]{7, 8, 2}[shot - 6];
                mc.options.setCameraType(back
                        ? CameraType.THIRD_PERSON_BACK
                        : CameraType.THIRD_PERSON_FRONT);
                // Yaw, head yaw and body yaw are all set to 180 so the model faces one fixed way
                // in every shot.
                mc.player.setYRot(180f);
                mc.player.setYHeadRot(180f);
                mc.player.yBodyRot = 180f;
                mc.player.setXRot(back ? 25f : 10f);
            }
            if (phase == 20) {
                // Uses the wings and hat values set at phase 0 of the same shot, twenty ticks
                // earlier.
                String name = "torlavan_world_" + shot + "_wings" + s.wings + "_hat" + s.hat + ".png";
                G.screenshot(mc, name, msg -> TorlavanStyles.LOG.info("WorldShot: {}", msg.getString()));
            }
        });
    }

    private static void openWorld(Minecraft mc) {
        WorldOpenFlows flows = mc.createWorldOpenFlows();
        // An existing test world is reopened; if opening is cancelled, the callback returns to a
        // new TitleScreen.
        if (mc.getLevelSource().levelExists(WORLD)) {
            flows.openWorld(WORLD, () -> mc.gui.setScreen(new TitleScreen()));
        } else {
            // Otherwise a new creative world on peaceful difficulty is created with a random seed
            // and the normal world preset.
            LevelSettings ls = new LevelSettings(WORLD, GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false),
                    true, WorldDataConfiguration.DEFAULT);
            flows.createFreshLevel(WORLD, ls, WorldOptions.defaultWithRandomSeed(),
                    WorldPresets::createNormalWorldDimensions,
                    new TitleScreen());
        }
    }
}
