/*
 * Stand-in for Minecraft's ARGB: packs colours as 0xAARRGGBB.
 */
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    /** White with the given alpha (0..1). */
    public static int white(float alpha) {
        return (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f) << 24) | 0xFFFFFF;
    }
}
