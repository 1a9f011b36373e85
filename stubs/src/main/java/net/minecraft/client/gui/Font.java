/*
 * Stand-in for Minecraft's Font: one fixed Java2D sans-serif face in GUI units (lines 9 high,
 * baseline at 7). It resolves section-sign codes and component styles into runs of one colour and
 * weight, measures them and cuts strings to a width; GuiGraphicsExtractor draws the same runs.
 */
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {

    private static final float SIZE = 9f;
    private static final int BASELINE = 7;

    public final int lineHeight = 9;

    private final java.awt.Font plain = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(SIZE);
    private final java.awt.Font bold = plain.deriveFont(java.awt.Font.BOLD);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);
    private final Map<Integer, Float> plainAdvance = new ConcurrentHashMap<>();
    private final Map<Integer, Float> boldAdvance = new ConcurrentHashMap<>();

    /** Stand-in: a piece of text in one colour (RGB, null = the caller's colour) and weight. */
    public record Run(String text, Integer rgb, boolean bold) {
    }

    public int width(String text) {
        return (int) Math.ceil(advance(runs(text)));
    }

    public int width(Component text) {
        return (int) Math.ceil(advance(runs(text)));
    }

    /** The longest start of the text that fits the width; format codes count as nothing. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        float w = 0;
        boolean b = false;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (cp == ChatFormatting.PREFIX_CODE) {
                int next = Math.min(text.length(), i + 2);
                if (i + 1 < text.length()) {
                    ChatFormatting f = ChatFormatting.getByCode(text.charAt(i + 1));
                    if (f != null && f.isColor()) b = false;
                    else if (f == ChatFormatting.BOLD) b = true;
                    else if (f == ChatFormatting.RESET) b = false;
                }
                i = next;
                continue;
            }
            w += advance(cp, b);
            if (w > maxWidth) break;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /** Stand-in: the runs of a formatted string. */
    public List<Run> runs(String text) {
        List<Run> out = new ArrayList<>();
        decompose(text, Style.EMPTY, out);
        return out;
    }

    /** Stand-in: the runs of a component and its siblings. */
    public List<Run> runs(Component text) {
        List<Run> out = new ArrayList<>();
        text.visit(Style.EMPTY, (style, s) -> decompose(s, style, out));
        return out;
    }

    /** Stand-in: the width of runs in GUI units. */
    public float advance(List<Run> runs) {
        float w = 0;
        for (Run r : runs) w += advance(r.text(), r.bold());
        return w;
    }

    /** Stand-in: the width of plain text in one weight. */
    public float advance(String text, boolean isBold) {
        float w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += advance(cp, isBold);
            i += Character.charCount(cp);
        }
        return w;
    }

    /** Stand-in: the Java2D face for a weight. */
    public java.awt.Font awtFont(boolean isBold) {
        return isBold ? bold : plain;
    }

    /** Stand-in: distance from the top of a line to the baseline. */
    public int baseline() {
        return BASELINE;
    }

    private float advance(int codePoint, boolean isBold) {
        Map<Integer, Float> cache = isBold ? boldAdvance : plainAdvance;
        return cache.computeIfAbsent(codePoint,
                cp -> (float) awtFont(isBold).getStringBounds(new String(Character.toChars(cp)), frc).getWidth());
    }

    /** Splits at section-sign codes: a colour code sets the colour and ends bold, l sets bold, r resets. */
    private static void decompose(String text, Style style, List<Run> out) {
        Integer rgb = style.getColor();
        boolean b = style.isBold();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ChatFormatting.PREFIX_CODE) {
                cur.append(c);
                continue;
            }
            if (i + 1 >= text.length()) break;
            ChatFormatting f = ChatFormatting.getByCode(text.charAt(++i));
            if (f == null) continue;
            if (cur.length() > 0) {
                out.add(new Run(cur.toString(), rgb, b));
                cur.setLength(0);
            }
            if (f.isColor()) {
                rgb = f.getColor();
                b = false;
            } else if (f == ChatFormatting.BOLD) {
                b = true;
            } else if (f == ChatFormatting.RESET) {
                rgb = style.getColor();
                b = style.isBold();
            }
        }
        if (cur.length() > 0) out.add(new Run(cur.toString(), rgb, b));
    }
}
