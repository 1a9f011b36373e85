/*
 * Static drawing helpers that paint the styled GUI out of nothing but filled rectangles and
 * vertical gradients on a GuiGraphicsExtractor. ARGB color math (alpha, shade, mix) feeds a few
 * primitives: rounded fill, rounded gradient, 1-px rounded outline and a ring glow. These
 * primitives are layered into surfaces (panel, primary, ghost, shine), and button and slider pick
 * among those surfaces by widget state. Every color comes from theme(), which reads the config on
 * each call, so a theme change shows on the next frame. The backdrop and shine animate from the
 * system clock and keep no state between frames.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.gui.widget.ValueSlider;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public final class UI {

    private UI() {
    }

    /** Active configurable theme. */
    public static Theme theme() {
        return TorlavanStyles.config().theme();
    }

    // ---------------- color helpers ----------------

    public static int alpha(int argb, int a) {
        // Replaces the top byte and keeps RGB, e.g. alpha(0xFF123456, 0x80) gives 0x80123456; a is
        // expected in 0..255 because larger values spill past bit 31.
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Adds the same delta to each RGB channel and clamps each one separately while keeping alpha.
     * For example, shade(0x80F0F0F0, 20) makes 240+20=260, which clamps to 255, so the result is
     * 0x80FFFFFF.
     */
    public static int shade(int argb, int delta) {
        int r = clamp(((argb >> 16) & 0xFF) + delta);
        int g = clamp(((argb >> 8) & 0xFF) + delta);
        int b = clamp((argb & 0xFF) + delta);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * Linear blend per channel, truncated toward zero, with alpha always taken from a. For
     * example, mix(0xFF000000, 0xFFFFFFFF, 0.5f) gives 127.5 per channel, which truncates to
     * 0xFF7F7F7F.
     */
    public static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (a & 0xFF000000) | (r << 16) | (g << 8) | bl;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    // ---------------- primitives ----------------

    /**
     * A rounded filled rect: the top and bottom rows are trimmed so the corners
     * read as an arc.
     */
    public static void round(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int c) {
        // Below 4 px in either direction the two trimmed rows per side would meet or cross, so a
        // plain rectangle is drawn instead.
        if (x1 - x0 < 4 || y1 - y0 < 4) {
            g.fill(x0, y0, x1, y1, c);
            return;
        }
        // Five strips: a 2-px inset row, a 1-px inset row, the full-width body, then the same two
        // rows mirrored. For a 20×10 rect at the origin, the rows are x 2..18, 1..19, the body
        // spans y 2..8, then 1..19 and 2..18.
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, c);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, c);
        g.fill(x0, y0 + 2, x1, y1 - 2, c);
        g.fill(x0 + 1, y1 - 2, x1 - 1, y1 - 1, c);
        g.fill(x0 + 2, y1 - 1, x1 - 2, y1, c);
    }

    /** Rounded rect with a vertical gradient (top color -> bottom color). */
    public static void roundGradient(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int top, int bottom) {
        if (x1 - x0 < 4 || y1 - y0 < 4) {
            g.fillGradient(x0, y0, x1, y1, top, bottom);
            return;
        }
        // caps (trimmed rows) in top/bottom colors
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, top);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, top);
        g.fillGradient(x0, y0 + 2, x1, y1 - 2, top, bottom);
        g.fill(x0 + 1, y1 - 2, x1 - 1, y1 - 1, bottom);
        g.fill(x0 + 2, y1 - 1, x1 - 2, y1, bottom);
    }

    /** 1-px rounded outline. */
    public static void roundOutline(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int c) {
        // Unlike round, this has no small-size fallback, so callers pass rects at least 4 px each
        // way for the strips to stay ordered.
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, c);
        g.fill(x0 + 2, y1 - 1, x1 - 2, y1, c);
        g.fill(x0, y0 + 2, x0 + 1, y1 - 2, c);
        g.fill(x1 - 1, y0 + 2, x1, y1 - 2, c);
        // corner subsets for softer arc
        g.fill(x0 + 1, y0 + 1, x0 + 2, y0 + 2, c);
        g.fill(x1 - 2, y0 + 1, x1 - 1, y0 + 2, c);
        g.fill(x0 + 1, y1 - 2, x0 + 2, y1 - 1, c);
        g.fill(x1 - 2, y1 - 2, x1 - 1, y1 - 1, c);
    }

    /** Glow: nested translucent ring outlines around the rect. */
    public static void glow(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        // Three rings at 1, 2 and 3 px outside the rect with alpha 112, 48 and 18, so the halo
        // fades outward. The color's own alpha is discarded.
        roundOutline(g, x0 - 1, y0 - 1, x1 + 1, y1 + 1, alpha(color, 112));
        roundOutline(g, x0 - 2, y0 - 2, x1 + 2, y1 + 2, alpha(color, 48));
        roundOutline(g, x0 - 3, y0 - 3, x1 + 3, y1 + 3, alpha(color, 18));
    }

    /** Frosted-glass card: gradient fill + white tint gradient + border. */
    public static void glass(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int base, int border) {
        // The fill goes from base lightened by 10 at the top to base darkened by 4 at the bottom.
        // The sheen and the 1-px top highlight are drawn over it, and the border comes last so it
        // stays uncovered.
        roundGradient(g, x0, y0, x1, y1, shade(base, 10), shade(base, -4));
        // subtle white inner tint up top (the glass sheen)
        g.fillGradient(x0 + 1, y0 + 2, x1 - 1, y0 + (y1 - y0) / 2, 0x10_FFFFFF, 0x03_FFFFFF);
        g.fill(x0 + 2, y0 + 1, x1 - 2, y0 + 2, 0x22_FFFFFF);
        roundOutline(g, x0, y0, x1, y1, border);
    }

    // ---------------- composed surfaces ----------------

    /** Tabs / categories panel — translucent card gradient with an accent top edge. */
    public static void panel(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        // The theme is read once into a local so every layer of this surface uses the same colors.
        final Theme t = theme();
        // the tinted translucent card fill
        roundGradient(g, x0, y0, x1, y1, alpha(shade(t.card, 4), 232), alpha(t.card, 240));
        // atmosphere: bright top sheen + a crisp accent highlight line at the top edge
        g.fillGradient(x0 + 1, y0 + 2, x1 - 1, y0 + Math.min(40, (y1 - y0) / 3), 0x10_FFFFFF, 0x00_FFFFFF);
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, alpha(t.accentLight(), 0x66));
        // soft outline
        roundOutline(g, x0, y0 + 1, x1, y1, 0x1C_FFFFFF);
    }

    /** Primary CTA — vibrant accent fill with a bright sheen, a glowing colored halo and a light rim. */
    public static void primary(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        final Theme t = theme();
        // mid is the vertical center, where the bright band below fades back into the plain
        // accent.
        final int mid = y0 + (y1 - y0) / 2;
        // luminous halo in the accent color
        glow(g, x0, y0, x1, y1, t.accent);
        // volumetric fill: light on top, deep below
        roundGradient(g, x0, y0, x1, y1, shade(t.accent, 30), shade(t.accent, -42));
        // a bright band riding the top half
        g.fillGradient(x0 + 1, y0 + 2, x1 - 1, mid,
                alpha(shade(t.accent, 34), 0xFF), alpha(t.accent, 0xFF));
        // This row sits right under the top cap and is painted after the band, so it stays the
        // brightest line of the button.
        g.fill(x0 + 2, y0 + 1, x1 - 2, y0 + 2, 0x71_FFFFFF); // crisp "lit edge"
        // light rim so it pops against any background
        roundOutline(g, x0, y0, x1, y1, mix(t.accent, 0xFFFFFFFF, 0.45f));
    }

    /** Secondary glass button. */
    public static void ghost(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        // The three layers are all translucent white, so the widget behind shows through. The
        // outline is drawn last to stay crisp.
        round(g, x0, y0, x1, y1, 0x0E_FFFFFF);
        g.fill(x0 + 2, y0 + 1, x1 - 2, y0 + 2, 0x26_FFFFFF); // glass sheen
        roundOutline(g, x0, y0, x1, y1, 0x36_FFFFFF);
    }

    /** A diagonal glare streak that sweeps / shimmers across a button (time-animated). */
    public static void shine(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        final int w = x1 - x0;
        final int h = y1 - y0;
        // The sweep repeats every 1400 ms. At 700 ms into a cycle p is 0.5, so the glare is
        // halfway across.
        final long period = 1400;
        final float p = (System.currentTimeMillis() % period) / (float) period; // 0..1
        // sweep from just left of the button up past the right edge
        final int travel = w + h / 2 + 24;
        // Example: with w=100 and h=20, travel is 134, and at p=0.5 start = x0-22+67 = x0+45.
        final int start = x0 - h / 2 - 12 + (int) (p * travel);
        // two diagonal bands so it reads as a moving glare, not a rectangle
        for (int r = 1; r < h - 1; r++) {
            // With h=20, row 1 starts at start+9 and row 18 at start+1. Upper rows therefore lead
            // to the right, which tilts the band.
            final int sx = start + (h - r) / 2;     // shear: lower rows trail, upper lead
            // Rows 0 and h-1 are skipped and each band is clipped to x0+1..x1-1, so the glare
            // stays off the outline.
            band(g, sx, y0 + r, 10, x0 + 1, x1 - 1, 0x1C_FFFFFF);   // wide soft glare
            band(g, sx + 13, y0 + r, 3, x0 + 1, x1 - 1, 0x12_FFFFFF); // faint secondary line
        }
    }

    /** Clip a horizontal span to [min, max) and fill a 1-px strip. */
    private static void band(GuiGraphicsExtractor g, int x, int y, int w, int min, int max, int c) {
        // The span is intersected with the clip range, e.g. x=95, w=10 with a range of [1, 99)
        // fills only 95..99. An empty or inverted span draws nothing.
        final int a = Math.max(x, min), b = Math.min(x + w, max);
        if (b > a) g.fill(a, y, b, y + 1, c);
    }

    // ---------------- dedicated widget renderers ----------------

    /**
     * Renders our styled clickable boxes: neutral resting fill, accent gradient
     * with glow and a diagonal shine on hover; selected picks show the accent too.
     */
    public static void button(GuiGraphicsExtractor g, Font font, AbstractWidget b, boolean hover) {
        // Works in absolute screen coordinates, taking the right and bottom edges as exclusive.
        final int x0 = b.getX(), y0 = b.getY(), x1 = x0 + b.getWidth(), y1 = y0 + b.getHeight();
        // The inactive check comes first, so a disabled widget looks dimmed even while hovered or
        // selected.
        if (!b.active) {
            round(g, x0, y0, x1, y1, 0x09_FFFFFF);
            roundOutline(g, x0, y0, x1, y1, 0x15_FFFFFF);
        } else if (hover) {
            // hover = the accent look: accent gradient + glow + shine
            primary(g, x0, y0, x1, y1);
            shine(g, x0, y0, x1, y1);
        } else if (selected(b)) {
            primary(g, x0, y0, x1, y1); // selected = accent gradient at rest
            // The parameter is reused as a flag meaning "on a bright accent fill". From here on it
            // only picks the white color and the shadowed text below.
            hover = true;               // white shadowed text on the bright fill
        } else {
            ghost(g, x0, y0, x1, y1);
        }
        final Component msg = b.getMessage();
        final int tw = font.width(msg);
        final int color = !b.active ? 0xFF6A6266
                : (hover ? 0xFFFFFFFF : theme().text);
        // Centers an 8-px line of text vertically. A 20-px widget puts it at y0+6.
        final int ty = y0 + (b.getHeight() - 8) / 2;
        // When the label leaves less than 3 px per side, it is cut to fit width-8 and left-aligned
        // at x0+4, keeping a 4-px inset on both sides.
        if (tw > b.getWidth() - 6) {
            String s = font.plainSubstrByWidth(msg.getString(), b.getWidth() - 8);
            g.text(font, s, x0 + 4, ty, color, hover);
        } else {
            g.text(font, msg, x0 + (b.getWidth() - tw) / 2, ty, color, hover);
        }
    }

    /** Selected-state detection from the label's marker prefix or bold style. */
    private static boolean selected(AbstractWidget b) {
        final String s = b.getMessage().getString();
        // A label counts as selected if it starts with one of the marker prefixes or the
        // formatting code string, or if its root style is bold.
        return s.startsWith("● ") || s.startsWith("• ") || s.startsWith("§l") || b.getMessage().getStyle().isBold();
    }

    /** Stacked translucent concentric squares forming a soft glow around a point. */
    public static void softGlow(GuiGraphicsExtractor g, int cx, int cy, int radius, int color) {
        // Squares shrink by 2 px per step while r stays above 2, and each adds alpha 9. With
        // radius 10 there are four layers (r 10, 8, 6, 4), so the center gets four times the tint
        // and the edge gets one.
        for (int r = radius; r > 2; r -= 2) {
            round(g, cx - r, cy - r, cx + r, cy + r, alpha(color, 9));
        }
    }

    /** ValueSlider: glass rail + accent fill that tracks the value. */
    public static void slider(GuiGraphicsExtractor g, Font font, ValueSlider s, boolean hover) {
        final Theme t = theme();
        final int x0 = s.getX(), y0 = s.getY(), x1 = x0 + s.getWidth(), y1 = y0 + s.getHeight();
        ghost(g, x0, y0, x1, y1);
        if (hover) roundOutline(g, x0, y0, x1, y1, mix(t.accent, 0xFFFFFFFF, 0.30f));
        // The fill inset is 2 px on each side. With a 100-px slider at fraction 0.5, fx is x0+2+48
        // = x0+50.
        final int fx = x0 + 2 + (int) ((x1 - x0 - 4) * s.fraction());
        // Below a 2-px fill the gradient is skipped, so a value near zero shows only the knob.
        if (fx > x0 + 3) {
            g.fillGradient(x0 + 2, y0 + 2, fx, y1 - 2, alpha(shade(t.accent, 24), 0xD0), alpha(shade(t.accent, -36), 0xD0));
            g.fill(x0 + 2, y0 + 2, fx, y0 + 3, 0x51_FFFFFF); // fill sheen
        }
        // The 4-px knob is centered on fx and clamped inside the outline. Fraction 0 gives kx =
        // x0+1, and fraction 1 gives fx = x1-2, which clamps kx to x1-5.
        final int kx = Math.max(x0 + 1, Math.min(x1 - 5, fx - 2));
        round(g, kx, y0 + 1, kx + 4, y1 - 1, 0xFFFFFFFF);
        final Component msg = s.getMessage();
        final int tw = font.width(msg);
        g.text(font, msg, x0 + (s.getWidth() - tw) / 2, y0 + (s.getHeight() - 8) / 2, t.text, true);
    }

    /**
     * The background scene behind the translucent panel: a dark banded sky, a
     * twinkling starfield and two layered hill silhouettes. All tinted from the
     * theme accent so it re-themes live. Stateless (time-driven) so it shimmers
     * without any storage.
     */
    public static void backdrop(GuiGraphicsExtractor g, int w, int h, int opacity) {
        final Theme t = theme();
        // opacity is placed as the alpha byte and ORed into the alpha-free colors from sky, so it
        // is expected in 0..255.
        final int a = opacity << 24;
        // dark sky tones: the accent scaled far down
        final int c0 = sky(t, 0.07f) | a;   // zenith
        final int c1 = sky(t, 0.19f) | a;   // horizon
        final int c2 = sky(t, 0.27f) | a;   // lighter band near the hills
        final int c3 = sky(t, 0.09f) | a;   // dark base
        // Band boundaries fall at 38% and 62% of the height. With h=200 the three gradients cover
        // 0..76, 76..124 and 124..200.
        final int h1 = h * 38 / 100, h2 = h * 62 / 100;
        g.fillGradient(0, 0, w, h1, c0, c1);
        g.fillGradient(0, h1, w, h2, c1, c2);
        g.fillGradient(0, h2, w, h, c2, c3);

        // twinkling starfield over the upper sky: fixed-seed LCG positions, time-driven twinkle
        long seed = 1337L;
        final double time = (System.currentTimeMillis() % 100_000) / 900.0;
        for (int i = 0; i < 90; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            // The top bits of the state are non-negative after >>> 33, so the modulo lands in
            // 0..9999. That value scales into 0..w-1 horizontally and into the upper 70% of the
            // height vertically.
            final int sx = (int) (((seed >>> 33) % 10_000) * w / 10_000);
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            final int sy = (int) (((seed >>> 33) % 10_000) * (h * 7 / 10) / 10_000);
            // tw swings between 0.1 and 1.0. The i * 1.7 offset gives each star its own phase so
            // they do not pulse together.
            final double tw = 0.55 + 0.45 * Math.sin(time + i * 1.7);
            // Every third star is brighter: at full opacity and a peak tw that star gets alpha
            // 192, while the others get 112.
            final int al = (int) ((i % 3 == 0 ? 192 : 112) * tw * opacity / 255);
            g.fill(sx, sy, sx + 1, sy + 1, (al << 24) | 0xF4E0E4); // warm-white stars
        }

        // two hill silhouettes, the front one darker
        hills(g, w, h, 16, h * 26 / 100, 0.15f, sky(t, 0.16f) | a, 7);   // back range
        hills(g, w, h, 12, h * 15 / 100, 0.09f, sky(t, 0.06f) | a, 3);   // front range
    }

    /** A theme-derived sky tone: the accent scaled by {@code f}, plus a small per-channel lift. */
    private static int sky(Theme t, float f) {
        // Each accent channel is scaled by f, then lifted slightly. For accent 0xFF8040 and f=0.07
        // the channels become 17, 8 and 4, and then 21, 10 and 7 after the lift. Alpha is left at
        // zero for the caller to fill in.
        final int ac = t.accent;
        final int r = (int) (((ac >> 16) & 0xFF) * f);
        final int g = (int) (((ac >> 8) & 0xFF) * f);
        final int b = (int) ((ac & 0xFF) * f);
        return (Math.min(255, r + 4) << 16) | (Math.min(255, g + 2) << 8) | Math.min(255, b + 3);
    }

    /** A jagged hill silhouette from two summed sine waves, drawn in blocks up from the bottom. */
    private static void hills(GuiGraphicsExtractor g, int w, int h, int block, int base, float amp, int color, int phase) {
        int i = 0;
        for (int x = 0; x < w; x += block, i++) {
            // The weights 0.6 and 0.4 keep n within -1..1. The ridge then rises or falls by at
            // most h*amp/2 around the base height, e.g. ±15 px for the back range at h=200.
            final double n = Math.sin((i + phase) * 0.55) * 0.6
                    + Math.sin((i + phase) * 1.31) * 0.4;
            int top = h - base - (int) (n * h * amp / 2);
            // For a positive top this rounds down to a multiple of 4, e.g. 151 becomes 148.
            top -= top % 4; // snap to a 4-px grid so the range reads as chunky pixel-art
            // The last column may extend past w when w is not a multiple of block.
            g.fill(x, top, x + block, h, color);
            g.fill(x, top, x + block, top + 1, 0x15_FFFFFF);   // thin highlight on the ridge
        }
    }

    // ---- the mascot: a tiny pixel spear ----

    private static final int[] SPEAR_PAL = {
            0xFF231012, 0xFF2F2122, 0xFF31292A, 0xFF3C3232, 0xFF4A2940, 0xFF3B393B,
            0xFF603432, 0xFF434043, 0xFF4B3F46, 0xFF51444E, 0xFF584E56, 0xFF734543,
            0xFF5D565D, 0xFF867B86,
    };
    /**
     * Each of the 32 rows holds 32 characters, where '.' marks a transparent pixel and each letter
     * selects a SPEAR_PAL entry.
     */
    private static final String[] SPEAR = {
            "eee.............................",
            "anmee...........................",
            "adnmkee.........................",
            ".adnkmiee.......................",
            ".acdnmkie.......................",
            "..acdnke........................",
            "..acccnb........................",
            "...acaagb.......................",
            "...aa..agb......................",
            "........alb.....................",
            ".........alb....................",
            "..........alb...................",
            "...........agb..................",
            "............alb.................",
            ".............alb................",
            "..............agb...............",
            "...............ahb..............",
            "................afb.............",
            ".................afb............",
            "..................ahb...........",
            "...................ahb..........",
            "....................ahb.........",
            ".....................agb........",
            "......................alb.......",
            ".......................alb......",
            "........................alb.....",
            ".........................agb....",
            "..........................alb...",
            "...........................agb..",
            "............................age.",
            ".............................aje",
            "..............................aa",
    };

    /** The mascot spear: a 32×32 pixel sprite, each pixel drawn as a {@code px}-sized square. */
    public static void spear(GuiGraphicsExtractor g, int x, int y, int px) {
        for (int r = 0; r < 32; r++) {
            final String row = SPEAR[r];
            for (int c = 0; c < 32; c++) {
                final char k = row.charAt(c);
                if (k == '.') continue; // '.' = transparent
                // The palette index is k - 'a', so the 14 palette entries cover the letters 'a'
                // through 'n'. At px=2 the sprite covers 64×64 px starting at x, y.
                g.fill(x + c * px, y + r * px, x + (c + 1) * px, y + (r + 1) * px, SPEAR_PAL[k - 'a']);
            }
        }
    }
}
