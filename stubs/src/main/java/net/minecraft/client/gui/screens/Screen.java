/*
 * Stand-in for Minecraft's Screen: a full-window GUI with its widgets. init(width, height) lays it
 * out at a GUI size; the host ticks it, draws its background and render pass each frame and hands
 * it mouse, key and dropped-file input. A click goes to the first widget under the mouse, which
 * takes the focus; drags and the release go to that widget, keys and typed characters to the
 * focused one. Escape closes the screen.
 */
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Lays the screen out at the given GUI size: widgets are dropped and init() builds them anew. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    /** Builds the widgets; the default screen has none. */
    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    private void clearWidgets() {
        children.clear();
        focused = null;
        dragging = false;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = children.contains(widget) ? widget : null;
        if (focused != null) focused.setFocused(true);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Called once per client tick while the screen is open. */
    public void tick() {
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Files dropped on the window while this screen is open; the default screen ignores them. */
    public void onFilesDrop(List<Path> paths) {
    }

    // ---------------------------------------------------------------- drawing

    /** Darkens the world behind the screen, or fills the window when no world is open. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level != null) g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
        else g.fillGradient(0, 0, width, height, 0xFF20242C, 0xFF101216);
    }

    /** Draws the widgets in the order they were added. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(children)) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    // ---------------------------------------------------------------- input

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.mouseClicked(event, doubleClick)) {
                // The click may have rebuilt the widgets; only a widget still shown keeps the focus.
                setFocused(w);
                if (event.button() == 0) dragging = focused != null;
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && dragging) {
            dragging = false;
            return focused != null && focused.mouseReleased(event);
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging && focused != null && event.button() == 0 && focused.mouseDragged(event, dx, dy);
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.isMouseOver(x, y) && w.mouseScrolled(x, y, scrollX, scrollY)) return true;
        }
        return false;
    }

    public void mouseMoved(double x, double y) {
        for (AbstractWidget w : List.copyOf(children)) w.mouseMoved(x, y);
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }
}
