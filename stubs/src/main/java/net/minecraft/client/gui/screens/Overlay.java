/*
 * Stand-in for Minecraft's Overlay: the loading overlay that covers the frame while resources
 * reload. Ticks under it are skipped by the mod's autopilots.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class Overlay {

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFF1B1B1F);
    }
}
