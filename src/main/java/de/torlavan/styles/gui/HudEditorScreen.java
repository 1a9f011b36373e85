/*
 * A full-screen editor for HUD widget placement and appearance, with a control bar on whichever
 * half of the screen the selected widget is not in. Each frame it works out every widget's
 * position and size from its WidgetConfig and draws the widget or a dark placeholder with an
 * outline. Clicks pick the topmost widget and record the grab offset; drags turn the cursor into a
 * position, optionally snap it, clamp it and store it as a 0–1 fraction of the free space. The
 * bar's buttons change the selected config, save, and rebuild the widgets so labels and bar
 * position match the new state.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.G;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.gui.widget.ValueSlider;
import de.torlavan.styles.hud.HudColors;
import de.torlavan.styles.hud.HudSettings;
import de.torlavan.styles.hud.HudWidget;
import de.torlavan.styles.hud.WidgetConfig;
import de.torlavan.styles.hud.Widgets;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The HUD drag editor. Widgets are drawn right where they appear on the screen and are dragged directly.
 * Outside a world a sample preview is used so everything is visible.
 *
 * <p>Drag with the mouse to move; the widget snaps to the screen edges, the centre and to other widgets (toggle in
 * the bar). Clicking selects a widget for recolouring / resetting via the bar; a double click toggles it on or off.
 */
public class HudEditorScreen extends ZScreen {

    /**
     * Snap distance in pixels: a position within this many pixels of a candidate is pulled onto
     * it.
     */
    private static final int SNAP = 5;
    /**
     * Height of the control bar; also used by onBar for hit testing and in drawScreen for the
     * panel.
     */
    private static final int BAR_H = 48;
    /**
     * Static, so the selection outlives a single editor and is used again the next time the screen
     * opens. It may go below zero or past the list end; selected() wraps it.
     */
    private static int selectedIndex = 0;

    private final Screen parent;
    /**
     * Set only while a mouse drag is in progress; null otherwise.
     */
    private HudWidget dragging;
    /**
     * Cursor offset from the widget's top-left corner at grab time, so the widget keeps its grip
     * point instead of jumping to the cursor.
     */
    private double dragOffX;
    private double dragOffY;
    private boolean barTop;
    private int barY;
    /**
     * Snap guide lines for drawScreen; -1 means no guide on that axis.
     */
    private int guideX = -1;
    private int guideY = -1;

    public HudEditorScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – HUD"));
        this.parent = parent;
    }

    private static HudSettings hud() {
        return HudSettings.current();
    }

    private static HudWidget selected() {
        // floorMod wraps both ways: with 5 widgets, index -1 gives 4 and index 5 gives 0, so the
        // arrow buttons cycle endlessly.
        return Widgets.ALL.get(Math.floorMod(selectedIndex, Widgets.ALL.size()));
    }

    /** True when drawing the sample preview because no world is loaded. */
    private boolean preview() {
        // With no player, widgets are measured and drawn from sample data, and the background
        // becomes opaque.
        return minecraft.player == null;
    }

    private static void save() {
        TorlavanStyles.config().save();
    }

    @Override
    protected boolean customScale() {
        return false;
    }

    @Override
    protected void setup() {
        HudWidget w = selected();
        WidgetConfig cfg = hud().get(w);
        // The bar goes to the half of the screen the selected widget is not in.
        int wy = w.screenY(minecraft, font, cfg, height, preview()) + w.scaledH(minecraft, font, cfg, preview()) / 2;
        barTop = wy > height / 2;
        // Bar width is at most 420 and keeps a 4-pixel margin on each side on narrow screens;
        // drawScreen and onBar repeat the same sum so panel, hit area and buttons line up.
        int bw = Math.min(420, width - 8);
        int bx = (width - bw) / 2;
        barY = barTop ? 4 : height - BAR_H - 4;
        int y1 = barY + 4;
        int y2 = barY + 26;

        // row 1 — which widget
        addRenderableWidget(Button.builder(Component.literal("◀"), b -> { selectedIndex--; rebuildWidgets(); })
                .bounds(bx + 4, y1, 18, 18).build());
        int nameW = 110;
        Button name = Button.builder(Component.literal(w.name), b -> { }).bounds(bx + 24, y1, nameW, 18).build();
        name.active = false;
        addRenderableWidget(name);
        addRenderableWidget(Button.builder(Component.literal("▶"), b -> { selectedIndex++; rebuildWidgets(); })
                .bounds(bx + 26 + nameW, y1, 18, 18).build());
        int x = bx + 48 + nameW;
        // Each toggle saves at once and rebuilds, because the button label is fixed when it is
        // built.
        addRenderableWidget(Button.builder(Component.literal(cfg.enabled ? "§aAn" : "§7Aus"), b -> {
            cfg.enabled = !cfg.enabled;
            save();
            rebuildWidgets();
        }).bounds(x, y1, 40, 18).build());
        x += 44;
        // The slider takes all remaining row width up to 4 pixels before the bar's right edge.
        addRenderableWidget(new ValueSlider(x, y1, bx + bw - 4 - x, 18, "Größe", 0.5, 2.0, 0.05, cfg.scale,
                ValueSlider.percent(), v -> { cfg.scale = v.floatValue(); save(); }));

        // row 2 — appearance + snapping
        int cw = (bw - 8 - 16) / 5;
        x = bx + 4;
        addRenderableWidget(Button.builder(Component.literal("Farbe: " + HudColors.name(cfg.color)), b -> {
            cfg.color = HudColors.next(cfg.color);
            save();
            rebuildWidgets();
        }).bounds(x, y2, cw, 18).build());
        x += cw + 4;
        addRenderableWidget(Button.builder(Component.literal("Box: " + (cfg.background ? "An" : "Aus")), b -> {
            cfg.background = !cfg.background;
            save();
            rebuildWidgets();
        }).bounds(x, y2, cw, 18).build());
        x += cw + 4;
        Button snap = Button.builder(Component.literal("Raster: " + (hud().snap ? "An" : "Aus")), b -> {
            hud().snap = !hud().snap;
            save();
            rebuildWidgets();
        }).bounds(x, y2, cw, 18).build();
        hint(snap, "Einrasten an Rändern, Mitte und anderen Widgets");
        addRenderableWidget(snap);
        x += cw + 4;
        addRenderableWidget(Button.builder(Component.literal("Standard"), b -> {
            // Replaces the whole config entry with fresh defaults, so position, colour, scale and
            // visibility all reset.
            hud().widgets.put(w.id, w.defaults());
            save();
            rebuildWidgets();
        }).bounds(x, y2, cw, 18).build());
        x += cw + 4;
        // The last button takes whatever width is left, absorbing the rounding from the integer
        // division above.
        addRenderableWidget(Button.builder(Component.literal("§lFertig"), b -> onClose())
                .bounds(x, y2, bx + bw - 4 - x, 18).build());
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Dim the world so widgets are the focus.
        g.fill(0, 0, width, height, preview() ? 0xFF1B2330 : 0x30000000);
        // Faint centre cross showing the centre snap lines whenever snapping is on.
        if (hud().snap) {
            g.fill(width / 2, 0, width / 2 + 1, height, 0x18FFFFFF);
            g.fill(0, height / 2, width, height / 2 + 1, 0x18FFFFFF);
        }
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme t = TorlavanStyles.config().theme();
        boolean p = preview();
        HudWidget hover = widgetAt(mouseX, mouseY);

        for (HudWidget w : Widgets.ALL) {
            WidgetConfig cfg = hud().get(w);
            int x = w.screenX(minecraft, font, cfg, width, p);
            int y = w.screenY(minecraft, font, cfg, height, p);
            // A minimum of 8 pixels keeps empty or tiny widgets visible and clickable; widgetAt
            // uses the same minimum, so outline and hit area match.
            int ww = Math.max(8, w.scaledW(minecraft, font, cfg, p));
            int hh = Math.max(8, w.scaledH(minecraft, font, cfg, p));
            if (cfg.enabled) {
                w.render(g, minecraft, font, cfg, x, y, p);
            } else {
                g.fill(x, y, x + ww, y + hh, 0xA0101010); // dark placeholder so the slot stays visible
                g.text(font, w.name, x + 2, y + 2, 0xFF888888, false);
                g.text(font, "(aus)", x + 2, y + 12, 0xFF666666, false);
            }
            // The selected widget gets the theme accent, a hovered one a bright white, all others
            // a faint white.
            int oc = (w == selected()) ? t.accent : (w == hover ? 0xB0FFFFFF : 0x50FFFFFF);
            StylesScreen.outline(g, x - 1, y - 1, x + ww + 1, y + hh + 1, oc);
        }
        if (guideX >= 0) {
            g.fill(guideX, 0, guideX + 1, height, t.accentAlpha(0xA0));
        }
        if (guideY >= 0) {
            g.fill(0, guideY, width, guideY + 1, t.accentAlpha(0xA0));
        }

        G.push(g);
        G.front(g);
        int bw = Math.min(420, width - 8);
        int bx = (width - bw) / 2;
        // Keeps the theme panel's RGB but forces the alpha to 0xE8 so the bar is almost opaque
        // over the widgets.
        g.fill(bx, barY, bx + bw, barY + BAR_H, (t.panel & 0x00FFFFFF) | 0xE8000000);
        StylesScreen.outline(g, bx, barY, bx + bw, barY + BAR_H, t.accentAlpha(0x90));
        // Called after the panel fill so the bar's buttons are drawn on top of it.
        super.drawScreen(g, mouseX, mouseY, partialTick);
        String hint = "Ziehen zum Verschieben  •  Klick wählt aus  •  ESC speichert";
        // The hint sits on the side opposite the bar: at the bottom when the bar is on top, or
        // just above the bar otherwise.
        int hy = barTop ? height - 12 : barY - 12;
        g.text(font, hint, (width - font.width(hint)) / 2, hy, 0xFFBBBBBB, true);
        G.pop(g);
    }

    /** The topmost widget under the cursor, or null. */
    private HudWidget widgetAt(double mx, double my) {
        boolean p = preview();
        List<HudWidget> all = Widgets.ALL;
        // Walks the list backwards because later widgets are drawn over earlier ones, so the first
        // hit is the one visible on top.
        for (int i = all.size() - 1; i >= 0; i--) {
            HudWidget w = all.get(i);
            WidgetConfig cfg = hud().get(w);
            int x = w.screenX(minecraft, font, cfg, width, p);
            int y = w.screenY(minecraft, font, cfg, height, p);
            int ww = Math.max(8, w.scaledW(minecraft, font, cfg, p));
            int hh = Math.max(8, w.scaledH(minecraft, font, cfg, p));
            if (mx >= x && mx < x + ww && my >= y && my < y + hh) {
                return w;
            }
        }
        return null;
    }

    private boolean onBar(double mx, double my) {
        int bw = Math.min(420, width - 8);
        int bx = (width - bw) / 2;
        return mx >= bx && mx < bx + bw && my >= barY && my < barY + BAR_H;
    }

    @Override
    protected boolean onMouseClick(double ex, double ey, int button, boolean doubleClick) {
        // Clicks inside the bar area never start a drag or change the selection, even if a widget
        // lies under the bar.
        if (onBar(ex, ey)) {
            return true;
        }
        HudWidget w = widgetAt(ex, ey);
        if (w == null) {
            return false;
        }
        WidgetConfig cfg = hud().get(w);
        boolean p = preview();
        dragging = w;
        dragOffX = ex - w.screenX(minecraft, font, cfg, width, p);
        dragOffY = ey - w.screenY(minecraft, font, cfg, height, p);
        if (w != selected()) {
            // Selecting a different widget rebuilds the bar, which may move it to the other half
            // of the screen.
            selectedIndex = Widgets.ALL.indexOf(w);
            rebuildWidgets();
        }
        // A double click also starts a drag above, so the widget can be toggled and then moved in
        // one gesture.
        if (doubleClick) {
            cfg.enabled = !cfg.enabled;
            save();
            rebuildWidgets();
        }
        return true;
    }

    @Override
    protected boolean onMouseDrag(double ex, double ey, int button) {
        if (dragging == null) {
            return false;
        }
        boolean p = preview();
        WidgetConfig cfg = hud().get(dragging);
        int ww = dragging.scaledW(minecraft, font, cfg, p);
        int hh = dragging.scaledH(minecraft, font, cfg, p);
        int nx = (int) Math.round(ex - dragOffX);
        int ny = (int) Math.round(ey - dragOffY);
        guideX = -1;
        guideY = -1;
        if (hud().snap) {
            int[] sx = snap(nx, ww, width, true);
            int[] sy = snap(ny, hh, height, false);
            nx = sx[0];
            guideX = sx[1];
            ny = sy[0];
            guideY = sy[1];
        }
        // Clamping comes after snapping, so even the edge candidates cannot push the widget off
        // screen.
        nx = Math.max(0, Math.min(width - ww, nx));
        ny = Math.max(0, Math.min(height - hh, ny));
        // Stored as relative 0-1 placement within the free space.
        cfg.x = (width - ww) <= 0 ? 0 : (float) nx / (width - ww);
        // Dragging updates the config in memory only; saving happens once on release.
        cfg.y = (height - hh) <= 0 ? 0 : (float) ny / (height - hh);
        return true;
    }

    /** Snaps a single axis to the nearest edge/centre/other-widget. Returns {position, guideLine} (guide = -1 if none). */
    private int[] snap(int pos, int size, int screen, boolean horizontal) {
        boolean p = preview();
        // Candidates: start edge, end edge, centre, then start and end edges of every other enabled widget.
        int[] candidates = new int[3 + Widgets.ALL.size() * 2];
        int n = 0;
        candidates[n++] = 2;
        candidates[n++] = screen - size - 2;
        candidates[n++] = (screen - size) / 2;
        for (HudWidget o : Widgets.ALL) {
            if (o == dragging) {
                continue;
            }
            WidgetConfig oc = hud().get(o);
            if (!oc.enabled) {
                continue;
            }
            int op = horizontal ? o.screenX(minecraft, font, oc, width, p) : o.screenY(minecraft, font, oc, height, p);
            int os = horizontal ? o.scaledW(minecraft, font, oc, p) : o.scaledH(minecraft, font, oc, p);
            candidates[n++] = op;          // widget start edge
            candidates[n++] = op + os + 2; // widget end edge (with a small gap)
        }
        // The first candidate within SNAP wins, in list order, not the nearest one. Example:
        // screen 400, size 100, pos 153 misses 2 and 298, then matches centre 150 (|3| ≤ 5),
        // giving {150, 200}.
        for (int i = 0; i < n; i++) {
            if (Math.abs(pos - candidates[i]) <= SNAP) {
                int c = candidates[i];
                // The guide marks the line being aligned to: the screen middle for the centre
                // candidate, the widget's right or bottom edge for the end-edge candidate,
                // otherwise the snapped position itself.
                int guide = (i == 2) ? screen / 2 : ((i == 1) ? c + size : c);
                return new int[]{c, guide};
            }
        }
        return new int[]{pos, -1};
    }

    @Override
    protected boolean onMouseRelease(double ex, double ey, int button) {
        if (dragging != null) {
            // Clears the guides so they vanish after the drop, saves the new position, and
            // rebuilds because the bar's side may now differ.
            dragging = null;
            guideX = -1;
            guideY = -1;
            save();
            rebuildWidgets();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        save();
        // Saves first so pending edits are kept whichever way the screen is left, then returns to
        // the screen that opened the editor.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the editor is open, so in-world widgets show live values.
        return false;
    }
}
