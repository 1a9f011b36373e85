/*
 * Stand-in for Minecraft's Style: the colour and boldness of a piece of text. Unset values are
 * taken from the parent component when the text is drawn.
 */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {

    public static final Style EMPTY = new Style(null, null);

    /** RGB, or null when the parent's colour applies. */
    private final Integer color;
    private final Boolean bold;

    private Style(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /** Stand-in: the RGB colour, or null when none is set. */
    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }

    /** Applies a colour or the bold format; RESET clears the style, other formats keep it. */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return withColor(format.getColor());
        if (format == ChatFormatting.BOLD) return withBold(true);
        if (format == ChatFormatting.RESET) return EMPTY;
        return this;
    }

    /** This style with the values it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }
}
