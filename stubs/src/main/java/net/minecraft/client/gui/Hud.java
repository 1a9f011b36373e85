/*
 * Stand-in for Minecraft's in-game HUD: the crosshair, the overlay message above the hotbar
 * (shown for three seconds, then fading) and the HUD elements mods add through Fabric API, drawn
 * in that order. F1 hides it.
 */
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Hud {

    private static final int OVERLAY_TICKS = 60;

    private final Minecraft minecraft;
    private Component overlayMessage;
    private boolean animateOverlayMessage;
    private int overlayMessageTime;
    private boolean hidden;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setOverlayMessage(Component message, boolean animate) {
        overlayMessage = message;
        animateOverlayMessage = animate;
        overlayMessageTime = OVERLAY_TICKS;
    }

    /** Host: the message shown above the hotbar, or null once it has run out. */
    public Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessage : null; }

    public boolean isHidden() { return hidden; }

    /** Host: F1. */
    public void toggleHidden() { hidden = !hidden; }

    void tick() {
        if (overlayMessageTime > 0) overlayMessageTime--;
    }

    void extractRenderState(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (!hidden) {
            extractCrosshair(g);
            extractOverlayMessage(g, delta.getGameTimeDeltaPartialTick(false));
        }
        for (HudElement e : HudElementRegistry.elements()) e.extractRenderState(g, delta);
    }

    private void extractCrosshair(GuiGraphicsExtractor g) {
        if (minecraft.player == null || !minecraft.options.getCameraType().isFirstPerson()) return;
        int cx = g.guiWidth() / 2, cy = g.guiHeight() / 2;
        g.fill(cx - 4, cy, cx + 5, cy + 1, 0xFFE0E0E0);
        g.fill(cx, cy - 4, cx + 1, cy + 5, 0xFFE0E0E0);
    }

    private void extractOverlayMessage(GuiGraphicsExtractor g, float partialTick) {
        Component msg = overlayMessage();
        if (msg == null) return;
        float left = overlayMessageTime - partialTick;
        int alpha = (int) Math.min(255, left * 255 / 20f);
        if (alpha <= 8) return;
        int rgb = animateOverlayMessage
                ? java.awt.Color.HSBtoRGB(left / 50f, 0.7f, 0.6f) & 0xFFFFFF
                : 0xFFFFFF;
        String text = msg.getString();
        int x = (g.guiWidth() - minecraft.font.width(text)) / 2;
        g.text(minecraft.font, text, x, g.guiHeight() - 68, (alpha << 24) | rgb, true);
    }
}
