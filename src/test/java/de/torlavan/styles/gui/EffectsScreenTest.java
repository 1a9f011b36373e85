/*
 * Checks the effects screen outside a world, where each button cycles or toggles a setting that is
 * saved at once and Vorschau spawns nothing. Inside a world, the preview spawns the chosen kill
 * effect in front of the player and plays its sound.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.fx.SkyPresets;
import de.torlavan.styles.pvp.PvpSettings;

import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;

class EffectsScreenTest extends ScreenTestBase {

    @Test
    void optionsSaveAndPreviewPlaysThreeBlocksAheadOnlyInAWorld() {
        outsideWorld(() -> {
            open(new EffectsScreen(null));
            // Kill-Effekt is clicked twice, giving index 2. The two boolean toggles end false
            // after one click each, and the other values step from 0 to 1.
            for (String b : List.of("Kill-Effekt", "Kill-Effekt", "Nur bei Spielern", "Ton", "Aura", "Spur", "Hut", "Flügel", "Himmel")) click(b);
            PvpSettings stored = saved().activeProfile().pvp;
            assertEquals(List.of(2, 1, 1, 1, 1, SkyPresets.next(0)),
                    List.of(stored.killEffect, stored.aura, stored.trail, stored.hat, stored.wings, stored.skyColor));
            assertFalse(stored.killPlayersOnly || stored.killSound);
            mc.particleEngine.clear();
            click("Vorschau");
            // With no level present, Vorschau adds no particles.
            assertEquals(List.of(), mc.particleEngine.particles());
            click("Alles aus");
            stored = saved().activeProfile().pvp;
            assertEquals(List.of(0, 0, 0, 0, 0, 0),
                    List.of(stored.killEffect, stored.aura, stored.trail, stored.hat, stored.wings, stored.skyColor));
            assertFalse(stored.killPlayersOnly);
        });

        inWorld();
        mc.getSoundManager().clear();
        // Yaw 90 and pitch 0 face the player toward negative x. Three blocks ahead therefore lands
        // at x -2.5, while z stays 0.5.
        mc.player.setYRot(90f);
        mc.player.setXRot(0f);
        open(new EffectsScreen(null));
        click("Kill-Effekt");
        click("Kill-Effekt");
        click("Vorschau");
        List<ParticleEngine.Particle> p = mc.particleEngine.particles();
        assertEquals(1, p.size());
        // Kill effect index 2 shows up as a single explosion emitter particle together with the
        // generic explosion sound.
        assertTrue(p.get(0).options() == ParticleTypes.EXPLOSION_EMITTER);
        assertEquals(-2.5, p.get(0).x(), 1e-9);
        assertEquals(0.5, p.get(0).z(), 1e-9);
        assertEquals(SoundEvents.GENERIC_EXPLODE.value(), mc.getSoundManager().played().get(0).sound());
    }
}
