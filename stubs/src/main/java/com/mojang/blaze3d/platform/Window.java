/*
 * Stand-in for Minecraft's Window: the framebuffer size in pixels and the GUI scale, chosen as the
 * game's automatic setting does (the largest whole factor that leaves at least 320 x 240 GUI
 * units). GUI units are pixels divided by the scale.
 */
package com.mojang.blaze3d.platform;

public class Window {

    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height) {
        setSize(width, height);
    }

    /** Framebuffer width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Framebuffer height in pixels. */
    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Host: the frame changed size. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        guiScale = autoScale(width, height);
    }

    private static int autoScale(int width, int height) {
        int s = 1;
        while (width / (s + 1) >= 320 && height / (s + 1) >= 240) s++;
        return s;
    }
}
