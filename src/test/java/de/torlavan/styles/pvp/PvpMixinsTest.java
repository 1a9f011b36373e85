/*
 * Checks what PvpSettings changes in a loaded world: swing duration, crit and totem particles,
 * hitbox color and sky color. Each test sets fields on the shared settings object and reads the
 * effect back from player methods, particle emitters or renderer state. Zombies spawned for a test
 * are discarded at its end.
 */
package de.torlavan.styles.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import de.torlavan.styles.WorldTestBase;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.entity.state.HitboxRenderState;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Die vorhandenen Mixins auf den Stand-in-Klassen: Schwung, Partikel, Hitbox, Himmel. */
class PvpMixinsTest extends WorldTestBase {

    private PvpSettings s;

    @BeforeEach
    void setUp() {
        inWorld();
        s = PvpSettings.get();
    }

    /**
     * Adds a zombie to the level at (0.5, 64, 2.5), as a target to attack and hurt.
     */
    private static Zombie zombie() {
        Zombie z = new Zombie(mc.level);
        z.setPos(0.5, 64, 2.5);
        mc.level.addEntity(z);
        return z;
    }

    @Test
    void swingSpeedOnlyForOwnPlayer() {
        // Speed 2 halves the own player's swing from 6 to 3 ticks, while the remote player keeps
        // 6.
        s.swingSpeed = 2f;
        assertEquals(3, mc.player.getCurrentSwingDuration());
        assertEquals(6, new RemotePlayer(mc.level).getCurrentSwingDuration());
    }

    private static long emitters(Object type) {
        return mc.particleEngine.emitters().stream().filter(e -> e.options().getType() == type).count();
    }

    @Test
    void critParticlesTimesNAndTotemLifetime() {
        Zombie z = zombie();
        s.critMultiplier = 3;
        // An attack while not on the ground counts as a crit, so multiplier 3 gives three crit
        // emitters. Multiplier 0 adds none, and the count stays at 3.
        mc.player.setOnGround(false);
        mc.gameMode.attack(mc.player, z);
        assertEquals(3, emitters(ParticleTypes.CRIT));
        s.critMultiplier = 0;
        mc.gameMode.attack(mc.player, z);
        mc.player.setOnGround(true);
        assertEquals(3, emitters(ParticleTypes.CRIT));

        // The zombie's totem pop adds the fourth emitter, with a lifetime of 45 at factor 1.5.
        s.totemParticles = 1.5f;
        z.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        z.hurt(100f);
        assertEquals(45, mc.particleEngine.emitters().get(3).lifetime());
        z.discard();
    }

    @Test
    void whiteHitboxesRecoloured() {
        Zombie z = zombie();
        mc.gameRenderer.renderHitBoxes = true;
        // 0xFF8000 becomes red 1, green 128/255 and blue 0. With 0, hitboxes keep green 1.
        s.hitboxColor = 0xFF8000;
        mc.render(0f);
        assertFalse(mc.gameRenderer.hitboxes().isEmpty());
        for (HitboxRenderState h : mc.gameRenderer.hitboxes()) {
            assertEquals(1f, h.red());
            assertEquals(128 / 255f, h.green());
            assertEquals(0f, h.blue());
        }
        s.hitboxColor = 0;
        mc.render(0f);
        assertEquals(1f, mc.gameRenderer.hitboxes().get(0).green());
        mc.gameRenderer.renderHitBoxes = false;
        z.discard();
    }

    @Test
    void skyColourPresetAndAnimated() {
        mc.render(0f);
        assertEquals(SkyRenderer.DAY_SKY, mc.gameRenderer.skyRenderState().skyColor);
        // An RGB value is read back with full alpha, while −2 gives a color that differs from the
        // plain day sky.
        s.skyColor = 0x3366CC;
        mc.render(0f);
        assertEquals(0xFF3366CC, mc.gameRenderer.skyRenderState().skyColor);
        s.skyColor = -2;
        mc.render(0f);
        assertNotEquals(SkyRenderer.DAY_SKY, mc.gameRenderer.skyRenderState().skyColor);
    }
}
