/*
 * Stand-in for Minecraft's Mth: the maths helpers the mod calls.
 */
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Hue, saturation and value in 0..1 to packed 0xRRGGBB (hue wraps around). */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6f;
        int sector = (int) h % 6;
        float f = h - (float) Math.floor(h);
        float p = value * (1f - saturation);
        float q = value * (1f - f * saturation);
        float t = value * (1f - (1f - f) * saturation);
        float r, g, b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return (channel(r) << 16) | (channel(g) << 8) | channel(b);
    }

    private static int channel(float c) {
        return Math.max(0, Math.min(255, (int) (c * 255f)));
    }
}
