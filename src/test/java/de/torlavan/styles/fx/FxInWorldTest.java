/*
 * Drives a client world tick by tick and checks what the PvpSettings fields produce: kill
 * particles and sound, aura and trail particles, hat and wings render submissions, and the HUD
 * values for reach, combo, speed and clicks per second. setUp enters a world, takes the shared
 * settings object and clears recorded sounds. Each test then writes fields of s directly and reads
 * the results back from the particle engine, the render submissions or the texts drawn by the HUD.
 */
package de.torlavan.styles.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.WorldTestBase;
import de.torlavan.styles.hud.HudSettings;
import de.torlavan.styles.hud.Widgets;
import de.torlavan.styles.pvp.PvpSettings;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.launch.Input;

/** Effekte und Kampfwerte in einer Stand-in-Welt: Kill-Effekte, Aura, Trail, Hut/Flügel, HUD-Werte, CPS. */
class FxInWorldTest extends WorldTestBase {

    /**
     * Live settings object; fields written here take effect on the following tick or render.
     */
    private PvpSettings s;

    @BeforeEach
    void setUp() {
        inWorld();
        s = PvpSettings.get();
        mc.getSoundManager().clear();
    }

    /**
     * Places the entity at height 64 at the given x and z and adds it to the client level. It
     * returns the entity so the test can still attack, kill or discard it.
     */
    private static <T extends LivingEntity> T add(T e, double x, double z) {
        e.setPos(x, 64, z);
        mc.level.addEntity(e);
        return e;
    }

    /**
     * Counts live particles whose options type is the given particle type, compared by identity.
     */
    private static long particles(Object type) {
        return mc.particleEngine.particles().stream().filter(p -> p.options().getType() == type).count();
    }

    /** Texte, die der HUD in einem Frame zeichnet. */
    private static List<String> hudTexts() {
        List<String> out = new ArrayList<>();
        // The anonymous extractor overrides only the string text call and collects the text
        // instead of drawing it. The 1280x720 image and scale 2 only give it a surface.
        mc.gui.extractRenderState(new GuiGraphicsExtractor(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 2f) {
            @Override
            public void text(Font font, String text, int x, int y, int color, boolean shadow) {
                out.add(text);
            }
        }, 0, 0, runsNormally -> 0f);
        return out;
    }

    @Test
    void killEffectForEntitiesHitByOwnPlayer() {
        s.killEffect = KillEffect.TOTEM.ordinal();
        Zombie zombie = add(new Zombie(mc.level), 0.5, 2.5);
        RemotePlayer other = add(new RemotePlayer(mc.level), 3.5, 2.5);
        mc.gameMode.attack(mc.player, zombie);
        mc.gameMode.attack(mc.player, other);
        zombie.kill();
        mc.tick();
        assertEquals(0, particles(ParticleTypes.TOTEM_OF_UNDYING)); // nur Spieler
        other.kill();
        mc.tick();
        // Once the attacked player dies, the totem effect leaves 70 particles, and the totem sound
        // is the first sound played.
        assertEquals(70, particles(ParticleTypes.TOTEM_OF_UNDYING));
        assertEquals(SoundEvents.TOTEM_USE, mc.getSoundManager().played().get(0).sound());
        Zombie unhit = add(new Zombie(mc.level), -3.5, 2.5);
        s.killPlayersOnly = false;
        unhit.kill();
        mc.tick();
        // The count stays at 70, so the zombie that was never attacked triggers no effect even
        // with players-only turned off.
        assertEquals(70, particles(ParticleTypes.TOTEM_OF_UNDYING));
    }

    @Test
    void auraOutsideFirstPersonAndTrailWhileRunning() {
        s.aura = FxStyle.FLAMES.ordinal();
        for (int i = 0; i < 4; i++) mc.tick();
        // While the camera is still in first person, the aura emits nothing over four ticks.
        assertEquals(0, mc.particleEngine.particles().size());
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        s.trail = FxStyle.SNOW.ordinal();
        Input.keyPressed(87, 0, 0);
        for (int i = 0; i < 6; i++) mc.tick();
        Input.keyReleased(87, 0, 0);
        assertTrue(particles(ParticleTypes.FLAME) >= 6);
        assertTrue(particles(ParticleTypes.SNOWFLAKE) >= 2);
        // Snowflake trail particles sit at y 64.1, just above the feet at height 64.
        mc.particleEngine.particles().stream().filter(p -> p.options() == ParticleTypes.SNOWFLAKE)
                .forEach(p -> assertEquals(64.1, p.y(), 1e-9));
    }

    @Test
    void hatAndWingsOnlyOnOwnPlayer() {
        RemotePlayer other = add(new RemotePlayer(mc.level), 0.5, 4.5);
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        s.hat = 1;
        s.wings = 1;
        mc.render(0f);
        // With hat and wings on, three translucent entity submissions appear although a second
        // player stands nearby. With both off, nothing is submitted at all.
        assertEquals(3, mc.gameRenderer.submits().submissions().stream()
                .filter(x -> x.type().name().equals("entity_translucent")).count());
        s.hat = 0;
        s.wings = 0;
        mc.render(0f);
        assertEquals(0, mc.gameRenderer.submits().submissions().size());
        other.discard();
    }

    @Test
    void reachComboAndSpeedInHudWidgets() {
        HudSettings hud = HudSettings.current();
        hud.get(Widgets.REACH).enabled = hud.get(Widgets.COMBO).enabled = hud.get(Widgets.SPEED).enabled = true;
        Zombie z = add(new Zombie(mc.level), 0.5, 2.5);
        mc.gameMode.attack(mc.player, z);
        mc.gameMode.attack(mc.player, z);
        Input.keyPressed(87, 0, 0);
        for (int i = 0; i < 5; i++) mc.tick();
        Input.keyReleased(87, 0, 0);
        List<String> texts = hudTexts();
        // The drawn numbers use a comma as the decimal separator, and two hits give combo 2.
        // texts::toString builds the list of drawn texts only when an assertion fails.
        assertTrue(texts.contains("Reach 1,70"), texts::toString);
        assertTrue(texts.contains("Combo 2"), texts::toString);
        assertTrue(texts.contains("3,3 B/s"), texts::toString);
        z.discard();
    }

    @Test
    void clicksFeedCps() {
        // Three button-0 clicks and two button-1 clicks show as "CPS 3 | 2" after one tick, with
        // the button-0 count first.
        for (int i = 0; i < 3; i++) Input.click(10, 10, 0);
        for (int i = 0; i < 2; i++) Input.click(10, 10, 1);
        mc.tick();
        assertTrue(hudTexts().contains("CPS 3 | 2"));
    }
}
