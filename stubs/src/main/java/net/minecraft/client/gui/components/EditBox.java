/*
 * Stand-in for Minecraft's EditBox: a one-line text field. While focused, typed characters are
 * appended up to the maximum length and Backspace removes the last one; every change is passed to
 * the responder. An empty field shows its hint.
 */
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {

    private static final int TEXT_COLOR = 0xFFE0E0E0;
    private static final int HINT_COLOR = 0xFF707070;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /**
     * Typed characters always go at the end and Backspace always removes the last one, since this
     * stub has no cursor or selection; Minecraft's EditBox edits at the cursor and also handles
     * arrows, selection, copy, paste and forward delete.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        int cp = event.codepoint();
        if (!isFocused() || !active || cp < 32 || cp == 127 || cp == ChatFormatting.PREFIX_CODE) return false;
        String typed = new String(Character.toChars(cp));
        if (value.length() + typed.length() <= maxLength) change(value + typed);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        if (event.key() == InputConstants.KEY_BACKSPACE) {
            if (!value.isEmpty()) change(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
            return true;
        }
        return false;
    }

    private void change(String next) {
        // The responder is skipped when the text is unchanged, whereas Minecraft's EditBox calls
        // it on every setValue and edit.
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x0 = getX(), y0 = getY(), x1 = x0 + width, y1 = y0 + height;
        g.fill(x0, y0, x1, y1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF000000);
        int tx = x0 + 4;
        int ty = y0 + (height - 8) / 2;
        int room = width - 8;
        g.enableScissor(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        if (value.isEmpty() && hint != null) {
            g.text(font, hint, tx, ty, HINT_COLOR, false);
        }
        // The end of the text stays in view: characters are dropped from the front until it fits.
        String shown = value;
        while (!shown.isEmpty() && font.width(shown) > room) shown = shown.substring(shown.offsetByCodePoints(0, 1));
        g.text(font, shown, tx, ty, active ? TEXT_COLOR : HINT_COLOR, true);
        if (isFocused() && (System.currentTimeMillis() / 300) % 2 == 0) {
            int cx = tx + font.width(shown);
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
        g.disableScissor();
    }
}
