/*
 * Stand-in for Minecraft's AbstractSliderButton: a slider whose value runs from 0 to 1 across its
 * width. A click or a drag sets the value from the mouse position; a change calls applyValue, and
 * updateMessage follows every move.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {

    /** Width of the handle; its centre travels from 4 to width - 4. */
    private static final int HANDLE = 8;

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        setValueFromMouse(event.x());
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + HANDLE / 2.0)) / (width - HANDLE));
    }

    private void setValue(double next) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, next));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x0 = getX(), y0 = getY(), x1 = x0 + width, y1 = y0 + height;
        g.fill(x0, y0, x1, y1, 0xFF000000);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF3A3A3A);
        int hx = x0 + (int) (value * (width - HANDLE));
        g.fill(hx, y0, hx + HANDLE, y1, isHovered && active ? 0xFFFFFFFF : 0xFF000000);
        g.fill(hx + 1, y0 + 1, hx + HANDLE - 1, y1 - 1, 0xFF8A8A8A);
        Font font = Minecraft.getInstance().font;
        g.text(font, getMessage(), x0 + (width - font.width(getMessage())) / 2, y0 + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
