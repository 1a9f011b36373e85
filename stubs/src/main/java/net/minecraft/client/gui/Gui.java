/*
 * Stand-in for Minecraft's Gui: holds the open screen, the loading overlay and the HUD. Opening a
 * screen removes the old one and lays the new one out at the GUI-scaled window size; each frame
 * draws the HUD, then the screen's background and its render pass, then the overlay.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

public class Gui {

    public final Hud hud;

    private final Minecraft minecraft;
    private Screen screen;
    private Overlay overlay;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() { return screen; }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        // Held keys are let go when a screen takes the input, as in the game.
        if (next != null) KeyMapping.releaseAll();
        if (next != null) {
            Window w = minecraft.getWindow();
            next.init(w.getGuiScaledWidth(), w.getGuiScaledHeight());
        }
    }

    public Overlay overlay() { return overlay; }

    /** Host: shows or removes the loading overlay. */
    public void setOverlay(Overlay overlay) { this.overlay = overlay; }

    /** Host: the window changed size, so the open screen is laid out again. */
    public void resize() {
        if (screen != null) {
            Window w = minecraft.getWindow();
            screen.init(w.getGuiScaledWidth(), w.getGuiScaledHeight());
        }
    }

    /** Host: one tick of the open screen and the HUD's timers. */
    public void tick() {
        if (screen != null) screen.tick();
        hud.tick();
    }

    /** Host: draws one frame of the GUI in GUI units. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, DeltaTracker delta) {
        float pt = delta.getGameTimeDeltaPartialTick(false);
        hud.extractRenderState(g, delta);
        Screen s = screen;
        if (s != null) {
            s.extractBackground(g, mouseX, mouseY, pt);
            s.extractRenderState(g, mouseX, mouseY, pt);
        }
        if (overlay != null) overlay.extractRenderState(g, mouseX, mouseY, pt);
    }
}
