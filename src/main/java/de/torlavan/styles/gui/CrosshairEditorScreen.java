/*
 * Provides a pixel editor for the custom crosshair, stored in the settings as a flat array of N×N
 * ARGB ints where 0 means an empty pixel. setup() lays out the panel, grid and side controls and
 * records their geometry in fields that the mouse handlers and drawScreen() read back, so the
 * hit-testing and drawing maths must stay in step. A click picks a palette swatch or paints a
 * cell. Dragging keeps painting with the same button, and the config is saved on release, on close
 * and after each side button. The current brush colour is static, so it survives reopening the
 * screen.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.gui.widget.ValueSlider;
import de.torlavan.styles.pvp.CrosshairPresets;
import de.torlavan.styles.pvp.PvpHooks;
import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Pixel editor for the custom crosshair: a 15×15 grid you paint with the
 * palette (right-click erases), plus presets, transforms, a hex colour
 * field and a live preview.
 */
public class CrosshairEditorScreen extends ZScreen {
    /**
     * Side length of the square grid; the pixel array has N*N = 225 entries, indexed y * N + x.
     */
    private static final int N = CrosshairPresets.SIZE;

    /** Colour swatches shown below the grid. */
    private static final int[] PALETTE = {
        0xFFFFFFFF, 0xFF000000, 0xFFFF2030, 0xFFC0172F, 0xFF3D8BFF, 0xFF00E5FF,
        0xFF39FF6A, 0xFFFFD000, 0xFFFF7A00, 0xFFB45CFF, 0xFFFF5CC8, 0xFF8A8A92
    };
    /**
     * Current brush colour as ARGB. It is used by painting, presets and "Alles in Farbe", and is
     * set from the palette or the hex field.
     */
    private static int color = 0xFFFFFFFF;

    private final Screen parent;
    /**
     * Panel bounds, recomputed in setup() on every layout.
     */
    private int px0, py0, px1, py1;
    /**
     * gx/gy are the grid's top-left corner and cell its pixel size. hexY is the hex field's row,
     * kept so drawScreen can line the colour swatch and preview up with it.
     */
    private int gx, gy, cell, hexY;
    /**
     * Mouse button that started a paint stroke on the grid, or -1 when no stroke is active; drags
     * and releases check it.
     */
    private int dragButton = -1;
    private EditBox hexBox;

    public CrosshairEditorScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – Fadenkreuz"));
        this.parent = parent;
    }

    private static PvpSettings s() { return PvpSettings.get(); }
    private static void save() { TorlavanStyles.config().save(); }

    @Override
    protected void setup() {
        // The panel is capped at 440×260 but shrinks to leave a 12px margin on each side of small
        // windows.
        int w = Math.min(440, width - 24);
        int h = Math.min(260, height - 24);
        px0 = (width - w) / 2;
        py0 = (height - h) / 2;
        px1 = px0 + w;
        py1 = py0 + h;

        // The grid gets the panel height minus 60px for header and palette, split across N cells
        // and clamped to 6..12px. For example, h = 260 gives (260 - 60) / 15 = 13, which is
        // clamped to 12, so the grid is 180px square.
        cell = Math.max(6, Math.min(12, (h - 60) / N));
        gx = px0 + 12;
        gy = py0 + 40;

        addRenderableWidget(Button.builder(Component.literal("← Zurück"),
                b -> onClose()).bounds(px1 - 78, py0 + 7, 70, 20).build());

        // Right-hand column starts 14px past the grid's right edge; drawScreen repeats this maths
        // to place the swatch and preview.
        int rx = gx + N * cell + 14;
        int rw = px1 - rx - 10;
        int y = py0 + 38;

        // Crosshair on/off, scale and outline.
        addRenderableWidget(Button.builder(Component.literal(
                "Eigenes Fadenkreuz: " + (s().crosshairEnabled ? "§aAn" : "§7Aus")),
            b -> { s().crosshairEnabled = !s().crosshairEnabled; save(); rebuildWidgets(); })
            .bounds(rx, y, rw, 20).build());
        // Each toggle button rebuilds the widgets so its label shows the new state.
        y += 24;
        int half = (rw - 4) / 2;
        addRenderableWidget(new ValueSlider(rx, y, half, 20, "Größe", 1.0, 3.0, 1.0,
            s().crosshairScale, v -> Math.round(v) + "×",
            v -> { s().crosshairScale = (int) Math.round(v); save(); }));
        addRenderableWidget(Button.builder(Component.literal(
                "Umriss: " + (s().crosshairOutline ? "An" : "Aus")),
            b -> { s().crosshairOutline = !s().crosshairOutline; save(); rebuildWidgets(); })
            .bounds(rx + half + 4, y, half, 20).build());
        y += 28;

        // Presets (3 per row).
        int pw = (rw - 8) / 3;
        // Presets fill rows of three; the y += 48 below leaves room for two rows, i.e. up to six
        // presets.
        CrosshairPresets[] presets = CrosshairPresets.values();
        for (int i = 0; i < presets.length; i++) {
            CrosshairPresets p = presets[i];
            // Replaces the whole grid with the preset drawn in the current colour and switches the
            // custom crosshair on.
            addRenderableWidget(Button.builder(Component.literal(p.displayName),
                    b -> { s().crosshair = p.pixels(color); s().crosshairEnabled = true; save(); rebuildWidgets(); })
                .bounds(rx + (i % 3) * (pw + 4), y + (i / 3) * 22, pw, 20).build());
        }
        y += 48;

        // Transform.
        addRenderableWidget(Button.builder(Component.literal("Alles in Farbe"), b -> {
            // Recolours only painted pixels; 0 entries stay empty.
            for (int i = 0; i < s().crosshair.length; i++) if (s().crosshair[i] != 0) s().crosshair[i] = color;
            save();
        }).bounds(rx, y, half, 20).build());
        // A fresh zeroed array of N*N clears every pixel.
        addRenderableWidget(Button.builder(Component.literal("Leeren").withStyle(ChatFormatting.RED),
            b -> { s().crosshair = new int[N * N]; save(); })
            .bounds(rx + half + 4, y, half, 20).build());
        y += 24;

        // Hex colour.
        hexY = y;
        // The field is narrowed by 22px so the colour swatch drawn in drawScreen fits to its
        // right.
        hexBox = new EditBox(font, rx, y, half - 22, 20, Component.literal("Farbe"));
        // Seven characters fit "#RRGGBB".
        hexBox.setMaxLength(7);
        hexBox.setValue(String.format("#%06X", color & 0xFFFFFF));
        hexBox.setResponder(v -> {
            // The top byte is always forced on so typed colours are opaque. Input that does not
            // parse leaves the previous colour, and a short value such as "#12" still parses,
            // giving 0xFF000012.
            try { color = 0xFF000000 | Integer.parseInt(v.replace("#", "").trim(), 16); }
            catch (NumberFormatException ignored) { }
        });
        addRenderableWidget(hexBox);
    }

    /** Grid cell under the mouse, or -1. */
    private int cellAt(double mx, double my) {
        // Math.floor rather than a plain cast keeps points just left of or above the grid
        // negative. With cell 12, mx = gx - 3 gives -0.25, which floors to -1 and is rejected; a
        // cast would give 0, column 0. Likewise mx = gx + 25 gives column 2.
        int cx = (int) Math.floor((mx - gx) / cell);
        int cy = (int) Math.floor((my - gy) / cell);
        if (cx < 0 || cy < 0 || cx >= N || cy >= N) return -1;
        return cy * N + cx;
    }

    private boolean paint(double mx, double my, int button) {
        int i = cellAt(mx, my);
        if (i < 0) return false;
        // Button 1 (right) erases by writing 0; any other button paints the current colour.
        // Nothing is saved here, so a stroke is saved once on release.
        s().crosshair[i] = button == 1 ? 0 : color;
        return true;
    }

    private int paletteAt(double mx, double my) {
        // Must match the palette strip geometry in drawScreen. The swatch width is at least 8px;
        // with a 180px grid it is 180 / 12 = 15px.
        int py = gy + N * cell + 8;
        int sw = Math.max(8, (N * cell) / PALETTE.length);
        if (my < py || my >= py + sw) return -1;
        int i = (int) ((mx - gx) / sw);
        // The truncating cast turns points slightly left of gx into 0, so the explicit mx >= gx
        // check is what rejects them.
        return (mx >= gx && i >= 0 && i < PALETTE.length) ? i : -1;
    }

    @Override
    protected boolean onMouseClick(double ex, double ey, int button, boolean doubleClick) {
        // The palette is tested before the grid; the two areas do not overlap, since the strip
        // starts 8px below the grid.
        int p = paletteAt(ex, ey);
        if (p >= 0) {
            color = PALETTE[p];
            hexBox.setValue(String.format("#%06X", color & 0xFFFFFF));
            return true;
        }
        // A drag is only armed when the press lands on a grid cell, so drags that start elsewhere
        // never paint.
        if (paint(ex, ey, button)) { dragButton = button; return true; }
        return false;
    }

    @Override
    protected boolean onMouseDrag(double x, double y, int button) {
        // Dragging off the grid paints nothing but keeps the stroke alive, so painting resumes
        // when the mouse comes back.
        return dragButton >= 0 && paint(x, y, dragButton);
    }

    @Override
    protected boolean onMouseRelease(double x, double y, int button) {
        // Saves once per finished stroke instead of once per painted cell.
        if (dragButton >= 0) { dragButton = -1; save(); }
        return false;
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        UI.backdrop(g, width, height, 255);
        UI.panel(g, px0, py0, px1, py1);
        g.fillGradient(px0 + 6, py0 + 30, px1 - 6, py0 + 31, 0x30FFFFFF, 0x30FFFFFF);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.drawScreen(g, mouseX, mouseY, partialTick);
        Theme t = TorlavanStyles.config().theme();

        g.text(font, Component.literal("FADENKREUZ-EDITOR").withStyle(ChatFormatting.BOLD),
            px0 + 10, py0 + 11, t.accent);

        // Grid.
        int[] px = s().crosshair;
        for (int y = 0; y < N; y++) {
            for (int x = 0; x < N; x++) {
                int x0 = gx + x * cell, y0 = gy + y * cell;
                g.fill(x0, y0, x0 + cell, y0 + cell,
                    ((x + y) & 1) == 0 ? 0xFF2A2A2E : 0xFF232327);
                int c = px[y * N + x];
                if (c != 0) g.fill(x0, y0, x0 + cell, y0 + cell, c);
            }
        }
        // Centre guides.
        int mid = gx + (N / 2) * cell;
        // Outlines the centre cell, index 7 in both directions, as the aim point.
        StylesScreen.outline(g, mid, gy + (N / 2) * cell, mid + cell, gy + (N / 2 + 1) * cell, 0x80FFFFFF);
        StylesScreen.outline(g, gx - 1, gy - 1, gx + N * cell + 1, gy + N * cell + 1, 0x1CFFFFFF);
        int hover = cellAt(mouseX, mouseY);
        if (hover >= 0) {
            int hx = gx + (hover % N) * cell, hy = gy + (hover / N) * cell;
            StylesScreen.outline(g, hx, hy, hx + cell, hy + cell, t.accent);
        }

        // Palette strip.
        int py = gy + N * cell + 8;
        int sw = Math.max(8, (N * cell) / PALETTE.length);
        for (int i = 0; i < PALETTE.length; i++) {
            int x0 = gx + i * sw;
            g.fill(x0, py, x0 + sw - 1, py + sw - 1, PALETTE[i]);
            // Only an exact match is highlighted, so a colour typed in the hex field that is not
            // in the palette marks no swatch.
            if (PALETTE[i] == color) StylesScreen.outline(g, x0 - 1, py - 1, x0 + sw, py + sw, t.accent);
        }

        // Colour swatch.
        int rx = gx + N * cell + 14;
        int rw = px1 - rx - 10;
        int half = (rw - 4) / 2;
        // Swatch sits in the 22px gap left to the right of the hex field.
        g.fill(rx + half - 18, hexY + 2, rx + half - 2, hexY + 18, color);
        StylesScreen.outline(g, rx + half - 19, hexY + 1, rx + half - 1, hexY + 19, 0x1CFFFFFF);

        // Live crosshair preview over a sky/ground backdrop.
        int pvX = rx + half + 4, pvW = rw - half - 4, pvY = hexY;
        // The preview reaches down to 18px above the panel's bottom, but is never shorter than
        // 24px.
        int pvH = Math.max(24, py1 - 18 - hexY);
        // The scissor clips the preview crosshair to the box, so large scales cannot spill over
        // other widgets.
        g.enableScissor(pvX, pvY, pvX + pvW, pvY + pvH);
        g.fill(pvX, pvY, pvX + pvW, pvY + pvH / 2, 0xFF6FA8DC);
        g.fill(pvX, pvY + pvH / 2, pvX + pvW, pvY + pvH, 0xFF5B8C3A);
        // Draws the crosshair from the current settings at the box centre, over a top-half and
        // bottom-half backdrop.
        PvpHooks.drawCrosshair(g, pvX + pvW / 2, pvY + pvH / 2, s());
        g.disableScissor();

        g.text(font, "Links: malen  •  Rechts: radieren", rx, py1 - 12, t.textDim, false);
    }

    @Override
    public void onClose() {
        // Also saves edits not yet saved by a release, such as a stroke still in progress.
        save();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
