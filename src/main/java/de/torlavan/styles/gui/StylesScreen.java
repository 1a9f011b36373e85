/*
 * Draws and drives a two-pane picker: a scrollable sidebar of categories under group headings, and
 * a grid of cards for the selected category, where the first card stands for the original
 * textures. setup derives every pane bound from the screen size into fields, rebuilds the search
 * box while keeping its text, and lays out the header buttons from right to left. Rendering and
 * click handling rebuild the same row and card lists from the search query with the same layout
 * math, so hits land on what was drawn. Picking a card writes or removes the category's entry in
 * the active profile's selections map, then saves and reapplies only if that entry changed.
 * Dropped .zip files are copied into the import directory and start an asynchronous rescan whose
 * completion hops back to the client thread.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;
import de.torlavan.styles.compat.G;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.config.Profile;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.pack.PackApplier;
import de.torlavan.styles.pack.PackScanner;
import de.torlavan.styles.pack.StylePack;
import de.torlavan.styles.pack.ThumbnailCache;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Durchsuchbares Kategorie-Interface. Links die Kategorien, rechts die Texture-Packs der gewählten Kategorie.
 */
public class StylesScreen extends ZScreen {

    /**
     * Layout sizes in GUI pixels. ROW_H and GROUP_H must stay in step across sidebar rendering,
     * sidebarHeight and click hit-testing, and CARD_W, CARD_H and GAP across grid rendering,
     * columns() and clicks, or clicks land on the wrong entry.
     */
    private static final int PAD = 8;
    private static final int HEADER = 34;
    private static final int FOOTER = 14;
    private static final int SIDEBAR = 148;
    private static final int CARD_W = 84;
    private static final int CARD_H = 98;
    private static final int GAP = 7;
    private static final int THUMB = 42;
    private static final int ROW_H = 19;
    private static final int GROUP_H = 15;

    /** Kategorie bleibt über Öffnen/Schließen und Resize hinaus erhalten. */
    private static Category selected = Category.GOLDEN_APPLE;

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    private EditBox search;
    private Button profileButton;

    /**
     * Scroll offsets are in pixels, not rows; onScroll may push them out of range, and each render
     * clamps them against the current content height.
     */
    private double sidebarScroll;
    private double gridScroll;

    /**
     * An empty status means no toast; otherwise it is shown until the System.currentTimeMillis
     * value stored in statusUntil.
     */
    private String status = "";
    private long statusUntil;
    /**
     * Left x of the profile button, the leftmost header widget; it bounds how wide the title and
     * subtitle may be.
     */
    private int headerLeft;
    /**
     * True when the panel is narrower than 600 px: header buttons shrink to 18-px icons with their
     * full label as a tooltip.
     */
    private boolean compact;

    /**
     * Pane bounds filled in only by setup, so rendering and input rely on setup having run for the
     * current size.
     */
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int gridX0;
    private int gridY0;
    private int gridX1;
    private int gridY1;
    private int sideX1;
    private int sideY0;
    private int sideY1;

    public StylesScreen(Screen parent) {
        super(Component.literal("Vexon Styles"));
        this.parent = parent;
    }

    /**
     * Looks the config up on every call; this screen keeps no copy of it.
     */
    private static StylesConfig cfg() {
        return TorlavanStyles.config();
    }

    private static Theme theme() {
        return cfg().theme();
    }

    @Override
    protected void setup() {
        // Example at 854x480: x1=846, y1=466, sideX1=156, sideY0=72, gridX0=168, gridY0=76,
        // gridX1=844, gridY1=462.
        x0 = PAD;
        y0 = PAD;
        x1 = width - PAD;
        y1 = height - FOOTER;

        sideX1 = x0 + SIDEBAR;
        sideY0 = y0 + HEADER + 30;
        sideY1 = y1 - 4;
        gridX0 = sideX1 + 12;
        gridY0 = y0 + HEADER + 34;
        gridX1 = x1 - 2;
        gridY1 = y1 - 4;

        // setup runs again on resize and creates a fresh EditBox, so the previous query is carried
        // over here.
        String old = search == null ? "" : search.getValue();
        search = new EditBox(font, x0 + 6, y0 + HEADER + 8, 136, 16, Component.literal("Suchen"));
        search.setHint(Component.literal("Suchen…").withStyle(ChatFormatting.DARK_GRAY));
        search.setValue(old);
        // Any edit resets both scroll offsets so the filtered lists start at their top.
        search.setResponder(q -> {
            gridScroll = 0;
            sidebarScroll = 0;
        });
        addRenderableWidget(search);

        compact = x1 - x0 < 600;

        // Each headerButton call returns the left x of the button it placed, which becomes the
        // right edge for the next one.
        int bx = x1;
        bx = headerButton(bx, "✕", "✕", 18, b -> onClose());
        bx = headerButton(bx, "+ Packs", "+", 54, b -> minecraft.gui.setScreen(new ModrinthScreen(this)));
        bx = headerButton(bx, "⟳ Neu laden", "⟳", 70, b -> rescan());
        bx = headerButton(bx, "⚙ Einstellungen", "⚙", 86, b -> minecraft.gui.setScreen(new SettingsScreen(this)));
        bx = headerButton(bx, "▣ HUD", "▣", 48, b -> minecraft.gui.setScreen(new HudEditorScreen(this)));
        bx = headerButton(bx, "✦ Effekte", "✦", 62, b -> minecraft.gui.setScreen(new EffectsScreen(this)));
        bx = headerButton(bx, "⚔ PvP", "⚔", 48, b -> minecraft.gui.setScreen(new PvpScreen(this)));

        // In compact mode the profile button takes what is left, clamped to 56..90 px. Example
        // width 500: x1=492, the seven 18-px buttons end at bx=342, 342-8-44=290 is clamped to 90,
        // and the button starts at 248.
        int pw = compact ? Math.max(56, Math.min(90, bx - x0 - 40 - 4)) : 104;
        bx -= pw + 4;
        headerLeft = bx;
        // The button relabels itself after switching so it always names the now active profile.
        profileButton = addRenderableWidget(Button.builder(profileLabel(), b -> {
            TorlavanStyles.nextProfile();
            b.setMessage(profileLabel());
            showStatus("Profil gewechselt: " + cfg().activeProfile().name);
        }).bounds(bx, y0 + 8, pw, 18).build());
        hint(profileButton, "Klicken: nächstes Profil");

        // A scan starts here only when nothing is loaded and none is running, so reopening the
        // screen does not rescan every time.
        if (PackScanner.packs().isEmpty() && !PackScanner.isScanning()) {
            PackScanner.rescan();
        }
    }

    private Component profileLabel() {
        String n = cfg().activeProfile().name;
        return Component.literal(compact ? n : "◆ " + n);
    }

    /**
     * Only the first button (right == x1) sits flush with the edge; every later one leaves a 4-px
     * gap to its right neighbour.
     */
    private int headerButton(int right, String label, String icon, int w, Button.OnPress action) {
        int bw = compact ? 18 : w;
        int x = right - bw - (right == x1 ? 0 : 4);
        Button b = Button.builder(Component.literal(compact ? icon : label), action)
                .bounds(x, y0 + 8, bw, 18).build();
        if (compact) hint(b, label);
        addRenderableWidget(b);
        return x;
    }

    // ------------------------------------------------------------- Render ---------------------------------

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Static chrome drawn below the widgets: the full backdrop, a thin line under the header,
        // and the sidebar panel.
        UI.backdrop(g, width, height, 255);
        int ly = y0 + HEADER;
        g.fillGradient(x0, ly, x1, ly + 1, 0x30FFFFFF, 0x30FFFFFF);
        UI.panel(g, x0, y0 + HEADER + 4, sideX1, y1);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Called once at the start of every frame, before any ThumbnailCache.get in the same
        // frame.
        ThumbnailCache.newFrame();
        Theme t = theme();

        // ---------------- Header
        UI.softGlow(g, x0 + 14, y0 + 17, 16, t.accent);
        UI.spear(g, x0 - 2, y0 + 1, 1);

        // Room between the title start at x0+35 and the header buttons, less a margin; the title
        // is skipped when it does not fit and the subtitle is cut to the same width.
        int titleMax = headerLeft - x0 - 44;
        if (titleMax > font.width("Vexon Styles") + 6) {
            Component title = Component.literal("Vexon ")
                    .withStyle(s -> s.withBold(true).withColor(0xFBF1F2))
                    .append(Component.literal("Styles")
                            .withStyle(s -> s.withBold(true).withColor(t.accentLight() & 0xFFFFFF)));
            g.text(font, title, x0 + 35, y0 + 7, 0xFFFFFFFF, true);
        }
        String sub = font.plainSubstrByWidth("Wähle pro Kategorie eine Textur – alles wird sofort übernommen", titleMax);
        g.text(font, sub, x0 + 35, y0 + 19, t.textDim, false);

        // ---------------- Panels
        renderSidebar(g, mouseX, mouseY);
        renderGrid(g, mouseX, mouseY);

        // Widgets are drawn after both panes so the search box and buttons sit on top of them.
        super.drawScreen(g, mouseX, mouseY, partialTick);

        String made = "Made by Vexon";
        String foot = "Vexon Styles v" + TorlavanStyles.version()
                + "  •  Rechte Shift öffnet dieses Menü  •  ESC schließt";
        // If the long footer is wider than the space left of the credit text, a shorter variant is
        // used, and either one is still cut to footMax.
        int footMax = x1 - x0 - 16 - font.width(made);
        if (font.width(foot) > footMax) foot = "v" + TorlavanStyles.version() + "  •  Rechte Shift  •  ESC";
        int fy = height - FOOTER + 3;
        g.text(font, font.plainSubstrByWidth(foot, footMax), x0 + 2, fy, UI.alpha(t.textDim, 176), false);
        g.text(font, made, x1 - font.width(made), fy, t.accent, false);

        // The toast is drawn last, centred over the grid, and G.front is called first so it sits
        // above everything else.
        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil) {
            int w = font.width(status) + 16;
            int sx = (gridX0 + gridX1) / 2 - w / 2;
            int sy = y1 - 26;
            G.front(g);
            UI.glow(g, sx, sy, sx + w, sy + 18, t.accent);
            UI.glass(g, sx, sy, sx + w, sy + 18, 0xF0101014, t.accent);
            g.text(font, status, sx + 8, sy + 5, t.text, false);
        }
    }

    /**
     * Exactly one field is set: a group-only row is a heading, a category-only row is selectable.
     */
    private record Row(Category.Group group, Category category) {
    }

    /**
     * Categories are walked in enum order and a heading is added whenever the group differs from
     * the last kept category's group, so a group whose categories are not contiguous gets a
     * heading for each run. A non-empty query keeps a category if its name, its group's name or
     * any of its pack names contains the query.
     */
    private List<Row> sidebarRows() {
        String q = query();
        List<Row> rows = new ArrayList<>();
        Category.Group last = null;
        for (Category c : Category.values()) {
            if (!q.isEmpty()) {
                boolean match = c.displayName.toLowerCase(Locale.ROOT).contains(q)
                        || c.group.displayName.toLowerCase(Locale.ROOT).contains(q)
                        || PackScanner.packsFor(c).stream().anyMatch(p -> p.name.toLowerCase(Locale.ROOT).contains(q));
                if (!match) continue;
            }
            if (c.group != last) {
                rows.add(new Row(c.group, null));
                last = c.group;
            }
            rows.add(new Row(null, c));
        }
        return rows;
    }

    /**
     * Total pixel height of the rows, used for scroll clamping and the scrollbar.
     */
    private int sidebarHeight(List<Row> rows) {
        int h = 0;
        for (Row r : rows) h += r.category == null ? GROUP_H : ROW_H;
        return h;
    }

    private void renderSidebar(GuiGraphicsExtractor g, int mx, int my) {
        Theme t = theme();
        List<Row> rows = sidebarRows();
        int total = sidebarHeight(rows);
        int view = sideY1 - sideY0;
        // Example: total 400 and view 390 allow at most 10 px of scroll; when everything fits the
        // range collapses to 0.
        sidebarScroll = clamp(sidebarScroll, 0, Math.max(0, total - view));

        // Clips drawing to the sidebar; rows above the top are still walked so y keeps counting
        // from the scrolled origin.
        g.enableScissor(x0 + 1, sideY0, sideX1 - 1, sideY1);
        int y = sideY0 - (int) sidebarScroll;
        Profile profile = cfg().activeProfile();
        int rx0 = x0 + 5;
        int rx1 = sideX1 - 7;

        for (Row r : rows) {
            // Rows after the first one below the pane are never drawn.
            if (y > sideY1) break;
            if (r.category == null) {
                if (y + GROUP_H >= sideY0) {
                    String gl = r.group.displayName.toUpperCase(Locale.ROOT);
                    g.text(font, gl, rx0 + 3, y + 5, UI.alpha(t.accent, 208), false);
                }
                y += GROUP_H;
                continue;
            }
            Category c = r.category;
            if (y + ROW_H < sideY0) {
                y += ROW_H;
                continue;
            }

            boolean sel = c == selected;
            // Hover also requires the mouse inside the visible pane, so a clipped row cannot light
            // up.
            boolean hover = mx >= rx0 && mx < rx1 && my >= y && my < y + ROW_H - 2 && my >= sideY0 && my < sideY1;

            if (sel) {
                UI.glass(g, rx0, y, rx1, y + ROW_H - 2, UI.mix(t.card, t.accent, 0.28f), t.accent);
                g.fill(rx0 + 1, y + 4, rx0 + 3, y + ROW_H - 6, t.accent);
            } else if (hover) {
                UI.round(g, rx0, y, rx1, y + ROW_H - 2, 0x1CFFFFFF);
            }

            // Mini-Vorschau: das Bild des aktuell gewählten Packs für diese Kategorie
            StylePack active = PackScanner.byId(profile.selections.get(c.name()));
            ThumbnailCache.Thumb icon = ThumbnailCache.get(active, c);
            if (icon == null && active != null) icon = ThumbnailCache.get(null, c);
            int ix = rx0 + 5;
            int iy = y + 2;
            if (icon != null) {
                drawThumb(g, icon, ix, iy, 12);
            } else {
                UI.round(g, ix + 2, iy + 2, ix + 10, iy + 10, UI.alpha(t.accent, 144));
            }

            // Pack count, right-aligned; the category name is cut to the width left between icon
            // and count.
            String right = String.valueOf(PackScanner.packsFor(c).size());
            int rw = font.width(right);
            g.text(font, font.plainSubstrByWidth(c.displayName, rx1 - ix - 18 - rw - 8), ix + 17, y + 5,
                    sel ? 0xFFFFFFFF : hover ? t.text : 0xFFB8B8C0, false);
            g.text(font, right, rx1 - 5 - rw, y + 5, sel ? t.text : UI.alpha(t.textDim, 192), false);

            // Marker: ein Punkt für bewusst gewählte Packs
            if (profile.selections.containsKey(c.name())) {
                UI.round(g, rx1 - 13 - rw, y + 6, rx1 - 8 - rw, y + 11, t.accent);
            }
            y += ROW_H;
        }
        g.disableScissor();

        // Thumb height is view²/total, at least 16. Example view 390, total 600: 152100/600 = 253
        // px, moved over 137 px as sidebarScroll goes from 0 to 210.
        if (total > view) {
            int bh = Math.max(16, view * view / total);
            int by = sideY0 + (int) ((view - bh) * (sidebarScroll / (total - view)));
            UI.round(g, sideX1 - 5, by, sideX1 - 2, by + bh, UI.alpha(t.accent, 160));
        }
    }

    /** Die erste Kachel ist immer das Original, gefolgt von allen Packs der Kategorie. */
    private List<StylePack> gridEntries() {
        String q = query();
        List<StylePack> out = new ArrayList<>();
        out.add(null);
        for (StylePack p : PackScanner.packsFor(selected)) {
            if (q.isEmpty() || p.name.toLowerCase(Locale.ROOT).contains(q)
                    || selected.displayName.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * n cards need n*CARD_W + (n-1)*GAP, hence the extra GAP. Example 676 px wide: (676+7)/91 = 7
     * columns, using 630 px.
     */
    private int columns() {
        return Math.max(1, (gridX1 - gridX0 + GAP) / (CARD_W + GAP));
    }

    private void renderGrid(GuiGraphicsExtractor g, int mx, int my) {
        Theme t = theme();
        Profile profile = cfg().activeProfile();
        String activeId = profile.selections.get(selected.name());
        StylePack active = PackScanner.byId(activeId);

        int hy = y0 + HEADER + 8;
        g.text(font, Component.literal(selected.displayName).withStyle(ChatFormatting.BOLD), gridX0, hy, t.text, true);
        g.text(font, Component.literal("Aktiv: ").withStyle(s -> s.withColor(t.textDim & 0xFFFFFF))
                        .append(Component.literal(active == null ? "Original" : active.name)
                                .withStyle(s -> s.withColor(t.accent & 0xFFFFFF))),
                gridX0, hy + 11, 0xFFFFFFFF, false);

        if (PackScanner.isScanning()) {
            String s = "Suche Packs…";
            g.text(font, s, gridX1 - font.width(s), hy, t.textDim, false);
        }

        g.fillGradient(gridX0, gridY0 - 7, gridX1, gridY0 - 6, 0x28FFFFFF, 0x28FFFFFF);

        List<StylePack> entries = gridEntries();
        int cols = columns();
        int cardH = CARD_H + GAP;
        // Rounded-up division. Example 9 entries in 7 columns: 2 rows, 210 px of content.
        int rows = (entries.size() + cols - 1) / cols;
        int contentH = rows * cardH;
        gridScroll = clamp(gridScroll, 0, Math.max(0, contentH - (gridY1 - gridY0)));

        g.enableScissor(gridX0 - 4, gridY0 - 4, gridX1 + 4, gridY1);
        for (int i = 0; i < entries.size(); i++) {
            int cx = gridX0 + (i % cols) * (CARD_W + GAP);
            int cy = gridY0 + (i / cols) * cardH - (int) gridScroll;
            // Skips cards lying wholly outside the clipped area.
            if (cy + CARD_H < gridY0 - 4 || cy > gridY1) continue;
            StylePack p = entries.get(i);
            // The Original card counts as active whenever no active pack was resolved.
            boolean isActive = p == null ? active == null : p == active;
            boolean hover = mx >= cx && mx < cx + CARD_W && my >= cy && my < cy + CARD_H && my >= gridY0 && my < gridY1;
            renderCard(g, t, p, cx, cy, isActive, hover);
        }
        g.disableScissor();

        // One entry means only the Original card remains; the hint waits until no scan is running.
        if (entries.size() == 1 && !PackScanner.isScanning()) {
            int ty = gridY0 + CARD_H + 16;
            g.text(font, "Noch kein Pack mit „" + selected.displayName + "“ gefunden.", gridX0, ty, t.textDim, false);
            g.text(font, "Zieh eine .zip in dieses Fenster oder klick auf „+ Packs“.", gridX0, ty + 12, t.textDim, false);
        }
    }

    /**
     * Card layout: badge at top left, thumbnail centred at y+19 (offset (84-42)/2 = 21), name at
     * y+72, source label at y+84, both cut to CARD_W-8 and centred.
     */
    private void renderCard(GuiGraphicsExtractor g, Theme t, StylePack p, int x, int y, boolean active, boolean hover) {
        int xr = x + CARD_W;
        int yb = y + CARD_H;
        int base = active ? UI.mix(t.card, t.accent, 0.12f) : hover ? UI.shade(t.card, 8) : t.card;
        if (active) UI.glow(g, x, y, xr, yb, t.accent);
        UI.glass(g, x, y, xr, yb, UI.alpha(base, 232), active ? t.accent : hover ? UI.alpha(t.accent, 144) : 0x26FFFFFF);

        int tx = x + (CARD_W - THUMB) / 2;
        int ty = y + 19;
        UI.round(g, tx - 5, ty - 5, tx + THUMB + 5, ty + THUMB + 5, 0x70000000);
        UI.roundOutline(g, tx - 5, ty - 5, tx + THUMB + 5, ty + THUMB + 5, 0x14FFFFFF);
        // Looks up by the static selected category; a pack without a thumbnail gets a "?", while
        // the Original card is left with an empty frame.
        ThumbnailCache.Thumb thumb = ThumbnailCache.get(p, selected);
        if (thumb != null) drawThumb(g, thumb, tx, ty, THUMB);
        else if (p != null) g.text(font, "?", tx + THUMB / 2 - 2, ty + THUMB / 2 - 4, t.textDim, false);

        if (hover) UI.shine(g, x, y, xr, yb);

        if (active) {
            int bw = font.width("AKTIV") + 6;
            UI.round(g, x + 3, y + 3, x + 3 + bw, y + 13, t.accent);
            g.fill(x + 4, y + 4, x + 2 + bw, y + 5, 0x40FFFFFF);
            g.text(font, "AKTIV", x + 6, y + 4, 0xFF000000, false);
        }

        String name = p == null ? "Original" : p.name;
        String sub = p == null ? "Vanilla" : p.source.label;
        String n = font.plainSubstrByWidth(name, CARD_W - 8);
        g.text(font, n, x + (CARD_W - font.width(n)) / 2, y + 72, active || hover ? 0xFFFFFFFF : t.text, false);
        String s = font.plainSubstrByWidth(sub, CARD_W - 8);
        g.text(font, s, x + (CARD_W - font.width(s)) / 2, y + 84, active ? UI.shade(t.accent, 30) : t.textDim, false);
    }

    /** Zeichnet ein Vorschaubild seitenverhältnistreu; bei animierten Texturen nur das erste Frame. */
    static void drawThumb(GuiGraphicsExtractor g, ThumbnailCache.Thumb th, int x, int y, int size) {
        int w = th.width();
        int h = th.height();
        // Also keeps the divisions below from dividing by zero.
        if (w <= 0 || h <= 0) return;
        if (h > w && h % w == 0) {
            // Animation: nur das erste Frame passt ins Raster
            G.blit(g, th.id(), x, y, 0, 0, size, size, size, size * (h / w));
            return;
        }
        int dw = size;
        int dh = size;
        if (w > h) {
            dh = Math.max(1, size * h / w);
        } else if (h > w) {
            dw = Math.max(1, size * w / h);
        }
        G.blit(g, th.id(), x + (size - dw) / 2, y + (size - dh) / 2, 0, 0, dw, dh, dw, dh);
    }

    // ------------------------------------------------------------- Input ----------------------------------

    @Override
    protected boolean onMouseClick(double mx, double my, int button, boolean doubleClick) {
        // Only the left button selects anything.
        if (button != 0) return false;
        if (mx >= x0 && mx < sideX1 && my >= sideY0 && my < sideY1) {
            // Repeats the render walk: headings use up height but never match a click.
            int y = sideY0 - (int) sidebarScroll;
            for (Row r : sidebarRows()) {
                int h = r.category == null ? GROUP_H : ROW_H;
                if (r.category != null && my >= y && my < y + h) {
                    selected = r.category;
                    gridScroll = 0;
                    playClick();
                    return true;
                }
                y += h;
            }
        }
        if (mx >= gridX0 && mx < gridX1 && my >= gridY0 && my < gridY1) {
            // Uses the same card formula as renderGrid; the outer bounds check already limits
            // clicks to the visible grid.
            List<StylePack> entries = gridEntries();
            int cols = columns();
            int cardH = CARD_H + GAP;
            for (int i = 0; i < entries.size(); i++) {
                int cx = gridX0 + (i % cols) * (CARD_W + GAP);
                int cy = gridY0 + (i / cols) * cardH - (int) gridScroll;
                if (mx >= cx && mx < cx + CARD_W && my >= cy && my < cy + CARD_H) {
                    select(entries.get(i));
                    playClick();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null pack removes the category's entry, so it goes back to the original. Comparing before
     * and after means clicking the card that is already active neither saves nor reapplies.
     */
    private void select(StylePack pack) {
        Profile profile = cfg().activeProfile();
        String before = profile.selections.get(selected.name());
        if (pack == null) profile.selections.remove(selected.name());
        else profile.selections.put(selected.name(), pack.id);
        String after = profile.selections.get(selected.name());
        if (Objects.equals(before, after)) return; // nichts geändert

        cfg().save();
        PackApplier.apply();
        showStatus(selected.displayName + " → " + (pack == null ? "Original" : pack.name));
    }

    @Override
    protected boolean onScroll(double mx, double my, double scrollX, double scrollY) {
        // Routed by x alone: left of sideX1 scrolls the sidebar by two rows (38 px) per notch,
        // otherwise the grid by half a card row (52.5 px); positive scrollY lowers the offset.
        if (mx < sideX1) {
            sidebarScroll -= scrollY * ROW_H * 2;
        } else {
            gridScroll -= scrollY * (CARD_H + GAP) / 2;
        }
        return true;
    }

    /**
     * Only names ending in .zip, case-insensitive, are copied, keeping their file name and
     * replacing an existing file; a failed copy is logged and skipped, and a rescan follows only
     * if at least one copy worked.
     */
    public void onFilesDrop(List<Path> paths) {
        int n = 0;
        for (Path p : paths) {
            String fn = p.getFileName().toString();
            if (!fn.toLowerCase(Locale.ROOT).endsWith(".zip")) continue;
            try {
                Files.copy(p, TorlavanStyles.importDir().resolve(fn), StandardCopyOption.REPLACE_EXISTING);
                n++;
            } catch (IOException e) {
                TorlavanStyles.LOG.warn("Import von {} fehlgeschlagen", fn, e);
            }
        }
        if (n > 0) {
            showStatus(n + " Pack(s) importiert");
            rescan();
        } else {
            showStatus("Nur .zip-Texture-Packs können importiert werden");
        }
    }

    private void rescan() {
        showStatus("Suche Packs…");
        // The completion is passed to Minecraft.execute so clearing thumbnails and updating the
        // status run on the client thread.
        PackScanner.rescan().thenRun(() -> Minecraft.getInstance().execute(() -> {
            ThumbnailCache.clear();
            showStatus(PackScanner.packs().size() + " Packs gefunden");
        }));
    }

    private void openImportFolder() {
        G.openFolder(TorlavanStyles.importDir());
        showStatus("Leg deine .zip-Packs in den Ordner und klick auf „Neu laden“");
    }

    /**
     * Returns to the screen that opened this one.
     */
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    /** Pausiert das Spiel nicht. */
    public boolean isPauseScreen() {
        // Returns false so the game keeps running while this screen is open.
        return false;
    }

    // ------------------------------------------------------------- Helfer ---------------------------------

    void showStatus(String s) {
        // Each call replaces the previous message and restarts its 2.5-second lifetime.
        status = s;
        statusUntil = System.currentTimeMillis() + 2500;
    }

    /**
     * Trimmed and lower-cased with Locale.ROOT to match the filters; before setup there is no box,
     * so the empty query keeps everything.
     */
    private String query() {
        return search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
    }

    private void playClick() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /** 1-px-Umrandung innerhalb des Rechtecks. */
    static void outline(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        g.fill(x0, y0, x1, y0 + 1, color);
        g.fill(x0, y1 - 1, x1, y1, color);
        g.fill(x0, y0, x0 + 1, y1, color);
        g.fill(x1 - 1, y0, x1, y1, color);
    }

    /**
     * Adds 14 to each colour channel, capped at 255, leaving alpha unchanged; e.g. 0xFF202020
     * becomes 0xFF2E2E2E.
     */
    private static int brighten(int argb) {
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 14);
        int green = Math.min(255, ((argb >> 8) & 0xFF) + 14);
        int b = Math.min(255, (argb & 0xFF) + 14);
        return (argb & 0xFF000000) | (r << 16) | (green << 8) | b;
    }

    /**
     * If hi is below lo, lo wins; callers pass hi as max(0, …) with lo 0, so the result is never
     * negative.
     */
    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
