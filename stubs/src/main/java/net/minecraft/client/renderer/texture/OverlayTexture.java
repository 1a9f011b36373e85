/*
 * Stand-in for Minecraft's OverlayTexture: the 16 x 16 colour overlay entities are tinted with.
 * Rows 0-7 hold the hurt tint (translucent red), rows 8-15 no tint; an overlay value packs the
 * column and the row a vertex reads.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class OverlayTexture {

    /** Points into the untinted half. */
    public static final int NO_OVERLAY = pack(0, 10);

    private static final int HURT = 0xB2FF0000;
    private static final int NONE = 0x00FFFFFF;

    private final DynamicTexture texture = new DynamicTexture(() -> "Entity Color Overlay", 16, 16, false);

    public OverlayTexture() {
        NativeImage pixels = texture.getPixels();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                pixels.setPixel(x, y, y < 8 ? HURT : NONE);
            }
        }
        texture.upload();
    }

    /** Packs a texture column and row into one overlay value. */
    public static int pack(int u, int v) {
        return (u & 0xFFFF) | (v << 16);
    }
}
