/*
 * Renders frames in a loaded world after changing fields of the shared settings object from
 * PvpSettings.get(), and compares what the renderer submitted with a frame rendered before the
 * change. Depending on the setting, the comparison reads item poses and overlay rows, fire
 * vertices, pixels of the overlay texture, or pixels of the finished image. setUp empties both
 * hands, so each test holds only the items it sets itself.
 */
package de.torlavan.styles.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.WorldTestBase;
import de.torlavan.styles.mixin.OverlayTextureAccessor;

import java.awt.image.BufferedImage;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector.ItemSubmission;
import net.minecraft.client.renderer.SubmitNodeCollector.Vertex;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** PvP-Einstellungen im Spiel: Feuer, Schild, Hand-Items, Trefferfarbe, Totem-Pop, Fadenkreuz. */
class PvpInGameTest extends WorldTestBase {

    private PvpSettings s;

    @BeforeEach
    void setUp() {
        inWorld();
        // Changes to this object take effect on the next mc.render call, without saving.
        s = PvpSettings.get();
        hold(Items.AIR, Items.AIR);
    }

    private static void hold(Item main, Item off) {
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(main));
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(off));
    }

    /**
     * Renders one frame and returns its item submissions. The assertions treat index 0 as the main
     * hand and index 1 as the offhand, or index 0 as the only held item.
     */
    private static List<ItemSubmission> items() {
        mc.render(0f);
        return mc.gameRenderer.submits().items();
    }

    private static Vector3f at(ItemSubmission i) { return i.pose().getTranslation(new Vector3f()); }

    /**
     * Only the x scale is read, as the checks compare against one uniform factor.
     */
    private static float scale(ItemSubmission i) { return i.pose().getScale(new Vector3f()).x; }

    /**
     * Vertices of all submissions whose render type is the fire screen effect in a freshly
     * rendered frame.
     */
    private static List<Vertex> fire() {
        mc.render(0f);
        return mc.gameRenderer.submits().submissions().stream().filter(x -> x.type().name().equals("fire_screen_effect"))
                .flatMap(x -> x.vertices().stream()).toList();
    }

    @Test
    void fireOverlayLowerAndFainter() {
        mc.player.setRemainingFireTicks(100);
        List<Vertex> plain = fire();
        s.fireOffset = 0.3f;
        s.fireOpacity = 0.5f;
        List<Vertex> moved = fire();
        assertEquals(8, moved.size());
        for (int i = 0; i < 8; i++) {
            // Each vertex moves down by 0.3, and its alpha, the top byte, is halved to within one
            // step of rounding.
            assertEquals(plain.get(i).y() - 0.3f, moved.get(i).y(), 1e-4);
            assertEquals((plain.get(i).color() >>> 24) * 0.5, moved.get(i).color() >>> 24, 1.0);
        }
    }

    @Test
    void shieldLowerAndSmaller() {
        // With only a shield in the offhand, the shield is the sole item, at index 0.
        hold(Items.AIR, Items.SHIELD);
        ItemSubmission plain = items().get(0);
        s.shieldY = 0.2f;
        s.shieldScale = 0.85f;
        ItemSubmission shield = items().get(0);
        assertEquals(at(plain).y - 0.2f, at(shield).y, 1e-4);
        assertEquals(0.85f, scale(shield), 1e-4);
    }

    @Test
    void handItemsOffsetAndScaled() {
        hold(Items.GOLDEN_APPLE, Items.ENDER_PEARL);
        List<ItemSubmission> plain = items();
        // The main hand scale is 0.5 · 1.5 = 0.75 for the golden apple, and the offhand 0.8 · 0.5
        // = 0.4 for the pearl. Offsets add to the plain translation.
        s.mainScale = 0.5f; s.mainX = 0.1f; s.mainY = -0.2f; s.mainZ = 0.3f; s.gappleScale = 1.5f;
        s.offScale = 0.8f; s.offX = -0.1f; s.pearlScale = 0.5f;
        List<ItemSubmission> moved = items();
        assertTrue(at(plain.get(0)).add(0.1f, -0.2f, 0.3f).equals(at(moved.get(0)), 1e-4f));
        assertEquals(0.75f, scale(moved.get(0)), 1e-4);
        assertTrue(at(plain.get(1)).add(-0.1f, 0f, 0f).equals(at(moved.get(1)), 1e-4f));
        assertEquals(0.4f, scale(moved.get(1)), 1e-4);
        hold(Items.TOTEM_OF_UNDYING, Items.AIR);
        // mainScale is still 0.5, so the totem gives 0.5 · 1.2 = 0.6.
        s.totemHandScale = 1.2f;
        assertEquals(0.6f, scale(items().get(0)), 1e-4);
    }

    @Test
    void hitColourRowsAndOwnShieldOnCooldown() {
        s.hitColorEnabled = true;
        s.hitColor = 0xFF3D8BFF;
        s.hitOpacity = 1f;
        s.shieldDisabledColor = 0x39FF6A;
        // Beim Client-Start wird die Trefferfarbe des aktiven Profils gesetzt.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        var px = ((OverlayTextureAccessor) mc.gameRenderer.overlayTexture()).torlavan$texture().getPixels();
        // Column 15 of the first eight rows: row 6 holds the shield color with alpha 0x99, and the
        // other rows the hit color at full opacity.
        for (int y = 0; y < 8; y++) assertEquals(y == 6 ? 0x9939FF6A : 0xFF3D8BFF, px.getPixel(15, y));

        ItemStack shield = new ItemStack(Items.SHIELD);
        hold(Items.ENDER_PEARL, Items.AIR);
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        mc.player.getCooldowns().addCooldown(new ItemStack(Items.ENDER_PEARL), 20);
        List<ItemSubmission> free = items();
        // Row 10 is the row both items use here. A cooldown on the pearl does not change the
        // shield's row.
        assertEquals(10, free.get(0).overlay() >>> 16); // Perle mit Abklingzeit: kein Schild
        assertEquals(10, free.get(1).overlay() >>> 16);
        mc.player.getCooldowns().addCooldown(shield, 100);
        List<ItemSubmission> blocked = items();
        assertEquals(10, blocked.get(0).overlay() >>> 16);
        // Once the shield itself is on cooldown, the offhand uses SHIELD_ROW, whose pixel holds
        // the shield color.
        assertEquals(PvpHooks.SHIELD_ROW, blocked.get(1).overlay() >>> 16);
        assertEquals(0x9939FF6A, px.getPixel(0, blocked.get(1).overlay() >>> 16));
    }

    /** Breite des Totem-Pops in Pixeln, auf einer Zeile knapp unter der Bildmitte. */
    private static int totemPopWidth() {
        // Lethal damage with a totem in the offhand triggers the pop animation.
        hold(Items.AIR, Items.TOTEM_OF_UNDYING);
        mc.player.hurt(100f);
        BufferedImage img = mc.render(0f);
        double gs = mc.getWindow().getGuiScale();
        // y is 10 GUI units below the center, in pixels. Non-sky pixels are counted across 40 GUI
        // units on each side and converted back to GUI units.
        int y = (int) ((img.getHeight() / gs / 2 + 10) * gs), sky = mc.gameRenderer.skyRenderState().skyColor;
        int n = 0;
        for (int x = (int) (img.getWidth() / 2 - 40 * gs); x < img.getWidth() / 2 + 40 * gs; x++) {
            if (img.getRGB(x, y) != sky) n++;
        }
        return (int) Math.round(n / gs);
    }

    @Test
    void totemPopScaled() {
        // 48 units by default, halved to 24 at 0.5, and none at 0.
        assertEquals(48, totemPopWidth());
        s.totemAnimation = 0.5f;
        assertEquals(24, totemPopWidth());
        s.totemAnimation = 0f;
        assertEquals(0, totemPopWidth());
        // Ticks out the activation animation, so it does not carry into other tests.
        for (int i = 0; i < GameRenderer.ITEM_ACTIVATION_TICKS; i++) mc.tick();
    }

    @Test
    void customCrosshairInPlaceOfVanilla() {
        double gs = mc.getWindow().getGuiScale();
        int cx = mc.getWindow().getGuiScaledWidth() / 2, cy = mc.getWindow().getGuiScaledHeight() / 2;
        // Without the setting, the center pixel shows the vanilla crosshair color.
        assertEquals(0xFFE0E0E0, mc.render(0f).getRGB((int) ((cx + .5) * gs), (int) ((cy + .5) * gs)));
        s.crosshairEnabled = true;
        s.crosshairOutline = false;
        s.crosshairScale = 2;
        // A 15 × 15 grid with only cell 0 set. At scale 2 it spans 30 units, from cx−15 to cx+15,
        // so cx−14 lies inside the top-left cell, and the center now shows the sky.
        s.crosshair = new int[225];
        s.crosshair[0] = 0xFF00FF00; // nur die Zelle oben links
        BufferedImage img = mc.render(0f);
        assertEquals(mc.gameRenderer.skyRenderState().skyColor, img.getRGB((int) ((cx + .5) * gs), (int) ((cy + .5) * gs)));
        assertEquals(0xFF00FF00, img.getRGB((int) ((cx - 14) * gs), (int) ((cy - 14) * gs)));
    }
}
