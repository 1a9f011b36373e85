/*
 * Stand-in for Minecraft's DynamicTexture: a texture whose pixels live in a NativeImage the code
 * may change. There is no GPU here, so upload() only counts the uploads.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture implements AutoCloseable {

    private final Supplier<String> label;
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public DynamicTexture(Supplier<String> label, int width, int height, boolean useCalloc) {
        this(label, new NativeImage(width, height, useCalloc));
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /** Hands the pixels to the renderer; the stand-in only counts it. */
    public void upload() {
        if (pixels == null) throw new IllegalStateException("Texture " + label.get() + " has no pixels");
        uploads++;
    }

    /** Stand-in: how often the pixels were uploaded. */
    public int uploads() {
        return uploads;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
