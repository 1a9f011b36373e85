/*
 * Stand-in for Minecraft's GuiGraphicsExtractor: draws the GUI straight into a BufferedImage with
 * Java2D. Coordinates are GUI units; the base transform scales them by the GUI scale, and the 2D
 * pose stack (JOML) moves and scales what follows. It fills rectangles and vertical gradients,
 * draws text with its colour and bold codes resolved, blits textures the texture manager holds,
 * shows item and sprite icons as placeholder squares and clips to a stack of scissor rectangles.
 */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {

    private static final int PLACEHOLDER_FILL = 0xFF8B8B8B;
    private static final int PLACEHOLDER_EDGE = 0xFF373737;

    private final BufferedImage image;
    private final float guiScale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    /** Active clip rectangles in image pixels, innermost on top. */
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private Graphics2D g2;

    public GuiGraphicsExtractor(BufferedImage image, float guiScale) {
        this.image = image;
        this.guiScale = guiScale;
        this.g2 = newGraphics();
    }

    public int guiWidth() {
        return (int) Math.ceil(image.getWidth() / guiScale);
    }

    public int guiHeight() {
        return (int) Math.ceil(image.getHeight() / guiScale);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Everything drawn after this lies above everything drawn before. The painter draws in call
     * order, so the current layer's Java2D context is finished and a fresh one begins.
     */
    public void nextStratum() {
        g2.dispose();
        g2 = newGraphics();
    }

    // ---------------------------------------------------------------- shapes

    public void fill(int x0, int y0, int x1, int y1, int color) {
        if ((color >>> 24) == 0) return;
        prepare();
        g2.setColor(new Color(color, true));
        g2.fill(rect(x0, y0, x1, y1));
    }

    /** Vertical gradient from the top colour to the bottom colour. */
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        if ((top >>> 24) == 0 && (bottom >>> 24) == 0) return;
        prepare();
        Rectangle2D r = rect(x0, y0, x1, y1);
        g2.setPaint(new GradientPaint(0, (float) r.getMinY(), new Color(top, true),
                0, (float) r.getMaxY(), new Color(bottom, true)));
        g2.fill(r);
    }

    // ---------------------------------------------------------------- text

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, font.runs(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, font.runs(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    private void text(Font font, List<Font.Run> runs, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0 || runs.isEmpty()) return;
        prepare();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        if (shadow) drawRuns(font, runs, x + 1, y + 1, color, true);
        drawRuns(font, runs, x, y, color, false);
    }

    private void drawRuns(Font font, List<Font.Run> runs, float x, float y, int color, boolean shadow) {
        float baseline = y + font.baseline();
        for (Font.Run r : runs) {
            int argb = r.rgb() == null ? color : (color & 0xFF000000) | r.rgb();
            if (shadow) argb = darken(argb);
            g2.setFont(font.awtFont(r.bold()));
            g2.setColor(new Color(argb, true));
            g2.drawString(r.text(), x, baseline);
            x += font.advance(r.text(), r.bold());
        }
    }

    /** A text shadow: the colour at a quarter of its brightness, same alpha. */
    private static int darken(int argb) {
        int r = ((argb >> 16) & 0xFF) / 4;
        int g = ((argb >> 8) & 0xFF) / 4;
        int b = (argb & 0xFF) / 4;
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    // ---------------------------------------------------------------- images

    /**
     * Draws the region (u, v, width, height) of a texture whose full size is texWidth x texHeight
     * into width x height at x, y. A texture the texture manager does not hold draws nothing.
     */
    public void blit(Identifier texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        BufferedImage src = pixels(texture);
        if (src == null || width <= 0 || height <= 0) return;
        float sx = src.getWidth() / (float) texWidth;
        float sy = src.getHeight() / (float) texHeight;
        prepare();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(src, x, y, x + width, y + height,
                Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    /** Draws a sprite the texture manager holds over the rectangle, or a placeholder square. */
    public void blitSprite(Identifier sprite, int x, int y, int width, int height) {
        BufferedImage src = pixels(sprite);
        if (src == null) {
            placeholder(x, y, width, height);
            return;
        }
        blit(sprite, x, y, 0, 0, width, height, width, height);
    }

    /** An item's icon: a 16 x 16 placeholder square; empty stacks draw nothing. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        placeholder(x, y, 16, 16);
    }

    private void placeholder(int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, PLACEHOLDER_EDGE);
        fill(x + 1, y + 1, x + width - 1, y + height - 1, PLACEHOLDER_FILL);
    }

    private static BufferedImage pixels(Identifier id) {
        DynamicTexture tex = Minecraft.getInstance().getTextureManager().getTexture(id);
        if (tex == null || tex.getPixels() == null) return null;
        return tex.getPixels().image();
    }

    // ---------------------------------------------------------------- scissor

    /** Clips what follows to the rectangle (in the current pose), inside any enclosing clip. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle2D r = device().createTransformedShape(rect(x0, y0, x1, y1)).getBounds2D();
        int ix0 = (int) Math.round(r.getMinX());
        int iy0 = (int) Math.round(r.getMinY());
        int ix1 = (int) Math.round(r.getMaxX());
        int iy1 = (int) Math.round(r.getMaxY());
        Rectangle clip = new Rectangle(ix0, iy0, Math.max(0, ix1 - ix0), Math.max(0, iy1 - iy0));
        Rectangle outer = scissors.peek();
        if (outer != null) clip = clip.intersection(outer);
        if (clip.width < 0 || clip.height < 0) clip = new Rectangle(clip.x, clip.y, 0, 0);
        scissors.push(clip);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // ---------------------------------------------------------------- internals

    private Graphics2D newGraphics() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        return g;
    }

    /** GUI scale times the pose: from current GUI coordinates to image pixels. */
    private AffineTransform device() {
        Matrix3x2f m = pose;
        AffineTransform t = AffineTransform.getScaleInstance(guiScale, guiScale);
        t.concatenate(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        return t;
    }

    /** Sets clip (in pixels) and transform for the next draw call. */
    private void prepare() {
        g2.setTransform(new AffineTransform());
        g2.setClip(scissors.peek());
        g2.setTransform(device());
    }

    private static Rectangle2D rect(int x0, int y0, int x1, int y1) {
        return new Rectangle2D.Float(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }
}
