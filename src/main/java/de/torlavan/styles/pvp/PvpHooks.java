/*
 * Static client-side render helpers that turn the active PvpSettings into visible effects. The hit
 * tint and the on-cooldown shield tint are painted straight into the renderer's overlay texture,
 * and shieldOverlay then steers one shield draw to its own row of that texture. The link between
 * the two is a per-thread flag: markOwnShield sets it, and the next shieldOverlay call reads and
 * clears it. skyRgb computes a fixed or time-animated sky colour. drawCrosshair paints the
 * settings' 15x15 grid as scaled rectangles.
 */
package de.torlavan.styles.pvp;

import de.torlavan.styles.mixin.OverlayTextureAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemStack;

/** PvP rendering hooks driven by {@link PvpSettings}. */
public final class PvpHooks {
    private PvpHooks() {}

    /** Writes the current hit tint into the game renderer's overlay texture. */
    public static void applyHitColor() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer == null) return; // no renderer yet — nothing to paint
        writeHitColor(mc.gameRenderer.overlayTexture(), PvpSettings.get().hitOverlayArgb());
    }

    /** Sky tint color (0xRRGGBB). Non-negative settings are a fixed color; negative
     *  ones animate over wall-clock time. */
    public static int skyRgb() {
        int c = PvpSettings.get().skyColor;
        if (c >= 0) return c & 0xFFFFFF;
        // t counts the seconds within the cycle. Because 600 s is exactly 15 hue loops of 40 s,
        // the hue wraps without a jump.
        double t = (System.currentTimeMillis() % 600_000L) / 1000.0; // 10-minute cycle
        // At t = 20 s the hue is 0.5, which falls in sector 3 and gives r = 97 and g = b = 216, so
        // 0x61D8D8.
        if (c == -2) return hsv((t / 40.0 % 1.0), 0.55, 0.85); // RGB loop: full hue wheel / 40 s
        // Smooth color cycle from two out-of-phase sine waves.
        double p = (Math.sin(t / 9.0) + 1) / 2;
        double q = (Math.sin(t / 5.3 + 1.7) + 1) / 2;
        // With p and q in 0..1, the channels stay within 40..150, 90..210 and 110..230.
        int r = (int) (40 + 110 * q * (1 - p));
        int g = (int) (90 + 120 * p);
        int b = (int) (110 + 120 * q);
        return (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    /**
     * Converts hue, saturation and value, each in 0..1, to packed 0xRRGGBB. The hue picks one of
     * six sectors, c is the chroma, x is the middle component, and m lifts all three channels up
     * to the value.
     */
    private static int hsv(double h, double s, double v) {
        double c = v * s;
        double x = c * (1 - Math.abs((h * 6) % 2 - 1));
        double m = v - c;
        double r, g, b;
        switch ((int) (h * 6) % 6) {
            case 0 -> { r = c; g = x; b = 0; }
            case 1 -> { r = x; g = c; b = 0; }
            case 2 -> { r = 0; g = c; b = x; }
            case 3 -> { r = 0; g = x; b = c; }
            case 4 -> { r = x; g = 0; b = c; }
            default -> { r = c; g = 0; b = x; }
        }
        return (((int) ((r + m) * 255)) << 16) | (((int) ((g + m) * 255)) << 8) | (int) ((b + m) * 255);
    }

    /** Overlay texture row used for the disabled-shield tint. */
    public static final int SHIELD_ROW = 6;

    /** Whether the shield about to be rendered is the local player's and on cooldown. */
    private static final ThreadLocal<Boolean> OWN_SHIELD_DISABLED =
            ThreadLocal.withInitial(() -> false);

    /** Records whether this item is on the local player's cooldown while the
     *  disabled-shield tint is set. */
    public static void markOwnShield(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        // A zero shield colour means the shield shares the hit tint, so there is nothing to switch
        // and the flag stays false.
        boolean disabled = PvpSettings.get().shieldDisabledColor != 0
                && mc.player != null && mc.player.getCooldowns().isOnCooldown(stack);
        OWN_SHIELD_DISABLED.set(disabled);
    }

    /** Returns the shield-row overlay once after a disabled shield was marked,
     *  otherwise the given overlay unchanged. */
    public static int shieldOverlay(int overlay) {
        if (!OWN_SHIELD_DISABLED.get()) return overlay;
        // Clearing the flag here keeps the shield tint from carrying over to whatever is rendered
        // next.
        OWN_SHIELD_DISABLED.set(false);
        // This points at column 0 of row SHIELD_ROW, the row that writeHitColor fills with
        // shieldRowArgb.
        return OverlayTexture.pack(0, SHIELD_ROW);
    }

    /** The shield-row color: its own RGB with fixed alpha, or the hit tint when unset. */
    private static int shieldRowArgb(int hitColor) {
        int rgb = PvpSettings.get().shieldDisabledColor;
        // An alpha of 0x99 is 153 of 255, roughly 60 % opacity.
        return rgb == 0 ? hitColor : 0x99000000 | (rgb & 0xFFFFFF);
    }

    /** Fills the overlay texture's tint rows and uploads it. */
    public static void writeHitColor(OverlayTexture overlay, int color) {
        DynamicTexture tex = ((OverlayTextureAccessor) overlay).torlavan$texture();
        if (tex == null || tex.getPixels() == null) return; // no texture to paint
        // Only a 16x8 block, rows 0 to 7, is written. The rest of the texture keeps its existing
        // pixels.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                // Hits tint every row; the shield row gets its own color.
                tex.getPixels().setPixel(x, y, y == SHIELD_ROW ? shieldRowArgb(color) : color);
            }
        }
        // upload sends the edited pixels to the GPU. Without it the new tint would not be visible.
        tex.upload();
    }

    /** Draw the crosshair grid centered at the given point. */
    public static void drawCrosshair(GuiGraphicsExtractor g, int cx, int cy, PvpSettings s) {
        int n = CrosshairPresets.SIZE;
        // The scale is held to 1..3. At scale 2 the grid is 30 pixels wide and x0 = cx - 15. At
        // scale 1, integer division gives cx - 7, so the centre cell covers cx..cx+1.
        int sc = Math.max(1, Math.min(3, s.crosshairScale));
        int x0 = cx - n * sc / 2;
        int y0 = cy - n * sc / 2;
        // Cells are read as y * 15 + x, so the array needs 225 entries, which PvpSettings.get()
        // guarantees.
        int[] px = s.crosshair;
        if (s.crosshairOutline) { // dark outline so bright presets read on any scene
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    if (px[y * n + x] != 0) {
                        // Each lit cell is first drawn one pixel larger on every side in
                        // 0xC0000000. The second pass paints the cells over these, so the dark
                        // colour remains only along the shape's edges.
                        g.fill(x0 + x * sc - 1, y0 + y * sc - 1,
                                x0 + (x + 1) * sc + 1, y0 + (y + 1) * sc + 1, 0xC0000000);
                    }
                }
            }
        }
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int c = px[y * n + x];
                if (c != 0) {
                    g.fill(x0 + x * sc, y0 + y * sc,
                            x0 + (x + 1) * sc, y0 + (y + 1) * sc, c);
                }
            }
        }
    }
}
