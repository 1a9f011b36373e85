/*
 * Stand-in for Minecraft's NativeImage: an ARGB image held in a BufferedImage, read from and
 * written to PNG. Closing it frees the pixels; using it afterwards fails as it does in the game.
 */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {

    private BufferedImage image;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Not an image");
        BufferedImage argb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = argb.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return new NativeImage(argb);
    }

    public int getWidth() {
        return pixels().getWidth();
    }

    public int getHeight() {
        return pixels().getHeight();
    }

    /** ARGB colour of one pixel. */
    public int getPixel(int x, int y) {
        return pixels().getRGB(x, y);
    }

    /** Sets one pixel to an ARGB colour. */
    public void setPixel(int x, int y, int argb) {
        pixels().setRGB(x, y, argb);
    }

    public void writeToFile(Path file) throws IOException {
        BufferedImage img = pixels();
        try (OutputStream out = Files.newOutputStream(file)) {
            if (!ImageIO.write(img, "png", out)) throw new IOException("No PNG writer");
        }
    }

    /** Stand-in: the pixels for drawing (GUI blits). */
    public BufferedImage image() {
        return pixels();
    }

    private BufferedImage pixels() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}
