/*
 * Stand-in for Minecraft's AbstractButton: a widget that is pressed by a left click. Drawn as a
 * grey box with its message centred.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x0 = getX(), y0 = getY(), x1 = x0 + width, y1 = y0 + height;
        int face = !active ? 0xFF2C2C2C : isHovered ? 0xFF7C7CA8 : 0xFF6F6F6F;
        // Drawn with plain fills instead of the game's button sprites, and a message wider than
        // the button is not scrolled or clipped.
        g.fill(x0, y0, x1, y1, isHovered && active ? 0xFFFFFFFF : 0xFF000000);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, face);
        Font font = Minecraft.getInstance().font;
        g.text(font, getMessage(), x0 + (width - font.width(getMessage())) / 2, y0 + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
