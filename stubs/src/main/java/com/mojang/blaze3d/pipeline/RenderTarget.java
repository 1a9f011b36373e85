/*
 * Stand-in for Minecraft's RenderTarget: the main frame buffer, here the image of the last frame
 * the client drew.
 */
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {

    public int width;
    public int height;
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /** A copy of the last frame, so a screenshot is not changed by later frames. */
    public synchronized BufferedImage copyImage() {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    /** Host: the frame just drawn. */
    public synchronized void setImage(BufferedImage image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }
}
