/*
 * Browses Modrinth for texture packs, lists the hits with icons and downloads a chosen pack into
 * the download folder. Searches run asynchronously through ModrinthClient, and only the reply to
 * the newest request may update the list. Icons are fetched once per project id into static maps
 * and turned into textures on the client thread. A download tracks its progress and status text
 * per project id, then records the file in the config, saves it, rescans the packs and clears the
 * thumbnail cache. Typing in the search field is debounced by tick, which starts a search after
 * 400 ms of quiet.
 */
package de.torlavan.styles.gui;

import com.mojang.blaze3d.platform.NativeImage;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.G;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.modrinth.ModrinthClient;
import de.torlavan.styles.pack.PackScanner;
import de.torlavan.styles.pack.ThumbnailCache;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Modrinth-Browser: Texture Packs suchen und herunterladen.
 * Nach einem Download werden die Packs neu eingelesen.
 */
public class ModrinthScreen extends ZScreen {
    /**
     * Row geometry is duplicated in onMouseClick: the button sits at y + 10, 84 wide and 18 high,
     * so changes here or in renderRow must be mirrored there.
     */
    private static final int ROW_H = 40;
    private static final int ICON = 32;

    // ── Sitzungsweite Caches (statisch, damit sie Screen-Neuaufbauten überleben) ──
    private static final Map<String, Identifier> ICONS = new ConcurrentHashMap<>();
    /**
     * Marks project ids whose icon request has already started; nothing in this class clears it,
     * so an icon that failed is not requested again during the session.
     */
    private static final Map<String, Boolean> ICON_LOADING = new ConcurrentHashMap<>();
    /**
     * Only incremented inside the client-thread task in loadIcon, which gives every registered
     * icon texture its own path.
     */
    private static int iconCounter = 0;
    /**
     * The query, sort order and version filter are static, so reopening the screen restores the
     * last search settings.
     */
    private static String lastQuery = "pvp";
    private static ModrinthClient.Sort sort = ModrinthClient.Sort.RELEVANCE;
    private static boolean onlyMyVersion = true;

    private final Screen parent;
    private final String gameVersion = G.gameVersion();

    private EditBox search;
    /**
     * These fields are volatile because the search callback writes them from whatever thread
     * completes the future while rendering reads them.
     */
    private volatile List<ModrinthClient.Project> results = List.of();
    private volatile int total = 0;
    private volatile boolean loading = false;
    private volatile String error = "";
    /**
     * An entry exists only while a download is in flight and holds a fraction from 0 to 1; its
     * presence also blocks a second download of the same project.
     */
    private final Map<String, Double> progress = new ConcurrentHashMap<>();
    /**
     * Holds per-project status text, which may start with § colour codes that renderRow compares
     * against.
     */
    private final Map<String, String> state = new ConcurrentHashMap<>();

    private double scroll;
    /**
     * Each search takes the next id, and its callback drops the reply unless the id is still the
     * newest.
     */
    private volatile int requestId = 0;
    /**
     * Zero means no typed change is waiting for a search.
     */
    private long typedAt = 0;

    private int px0, py0, px1, py1, listY0, listY1;

    public ModrinthScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – Modrinth"));
        this.parent = parent;
    }

    @Override
    protected void setup() {
        // With a screen width of 400 this gives w = 384, px0 = 8 and px1 = 392, and the search box
        // gets 384 - 216 = 168 pixels beside the two buttons.
        int w = Math.min(520, width - 16);
        int h = height - 16;
        px0 = (width - w) / 2;
        py0 = 8;
        px1 = px0 + w;
        py1 = py0 + h;
        listY0 = py0 + 58;
        listY1 = py1 - 18;

        addRenderableWidget(Button.builder(Component.literal("← Zurück"), b -> onClose())
                .bounds(px1 - 74, py0 + 7, 66, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Ordner"), b -> G.openFolder(TorlavanStyles.importDir()))
                .bounds(px1 - 144, py0 + 7, 66, 20).build());

        search = new EditBox(font, px0 + 10, py0 + 34, w - 20 - 196, 18, Component.literal("Suche"));
        search.setHint(Component.literal("Texture Packs suchen…").withStyle(ChatFormatting.DARK_GRAY));
        search.setValue(lastQuery);
        search.setResponder(s -> {
            lastQuery = s;
            typedAt = System.currentTimeMillis();
        });
        addRenderableWidget(search);

        int bx = px1 - 10 - 192;
        addRenderableWidget(Button.builder(Component.literal("Sortierung: " + sort.label), b -> {
            // Cycles through the Sort constants and wraps from the last back to the first.
            sort = ModrinthClient.Sort.values()[(sort.ordinal() + 1) % ModrinthClient.Sort.values().length];
            b.setMessage(Component.literal("Sortierung: " + sort.label));
            runSearch(false);
        }).bounds(bx, py0 + 33, 110, 20).build());
        addRenderableWidget(Button.builder(Component.literal(onlyMyVersion ? gameVersion : "Alle Versionen"), b -> {
            onlyMyVersion = !onlyMyVersion;
            b.setMessage(Component.literal(onlyMyVersion ? gameVersion : "Alle Versionen"));
            runSearch(false);
        }).bounds(bx + 114, py0 + 33, 78, 20).build());

        // A search is sent only when there are no results and none is in flight, so running setup
        // again on the same instance does not send a duplicate request.
        if (results.isEmpty() && !loading) {
            runSearch(false);
        }
    }

    // ── Suche ─────────────────────────────────────────────────────────────

    private void runSearch(boolean more) {
        int id = ++requestId;
        // Paging uses the current result count as offset; a fresh search starts at 0 and resets
        // the scroll position.
        int offset = more ? results.size() : 0;
        if (!more) {
            scroll = 0;
        }
        loading = true;
        error = "";
        ModrinthClient.search(lastQuery.trim(), sort, onlyMyVersion ? gameVersion : null, offset).whenComplete((res, err) -> {
            // A newer search has started since this one, so its reply must not overwrite the list.
            if (id != requestId) {
                return; // veraltete Antwort verwerfen
            }
            loading = false;
            if (err != null) {
                error = "Modrinth nicht erreichbar: " + rootMessage(err);
                return;
            }
            // When loading more, the hits are appended to the existing list; otherwise they
            // replace it. The result is published as a new immutable list, so a render pass still
            // iterating the old one is not disturbed.
            List<ModrinthClient.Project> list = new ArrayList<>(more ? results : List.of());
            list.addAll(res.hits());
            results = List.copyOf(list);
            // total decides whether the "load more" row is drawn and clickable.
            total = res.total();
            for (ModrinthClient.Project p : res.hits()) {
                loadIcon(p);
            }
        });
    }

    /** Suchfeld-Änderungen mit kurzer Verzögerung nachladen (Tippen ≠ jeder Buchstabe ein Request). */
    public void tick() {
        // Each keystroke moves typedAt forward, so a burst of typing produces one search, at the
        // first tick more than 400 ms after the last keystroke.
        if (typedAt > 0 && System.currentTimeMillis() - typedAt > 400) {
            typedAt = 0;
            runSearch(false);
        }
    }

    // ── Icons ─────────────────────────────────────────────────────────────

    private static void loadIcon(ModrinthClient.Project p) {
        // putIfAbsent makes sure only one request per id starts, even if overlapping searches
        // return the same project.
        if (ICONS.containsKey(p.id()) || ICON_LOADING.putIfAbsent(p.id(), true) != null) {
            return;
        }
        ModrinthClient.icon(p.iconUrl()).thenAccept(bytes -> {
            if (bytes == null) {
                return;
            }
            // Decoding and texture registration are handed to the client thread.
            Minecraft.getInstance().execute(() -> {
                try {
                    NativeImage img = NativeImage.read(new ByteArrayInputStream(bytes));
                    Identifier id = Identifier.fromNamespaceAndPath(TorlavanStyles.MOD_ID, "modrinth_icon/" + (iconCounter++));
                    G.registerTexture(id, img);
                    ICONS.put(p.id(), id);
                } catch (Exception ignored) {
                    // defektes Icon -> Platzhalter bleibt
                }
            });
        });
    }

    // ── Download ──────────────────────────────────────────────────────────

    private boolean installed(ModrinthClient.Project p) {
        // A pack counts as installed only if the config has a file name for it and that file still
        // exists in the download folder; deleting the file brings the download button back.
        String file = TorlavanStyles.config().modrinthDownloads.get(p.id());
        return file != null && Files.exists(TorlavanStyles.downloadDir().resolve(file));
    }

    private void download(ModrinthClient.Project p) {
        if (progress.containsKey(p.id())) {
            return;
        }
        progress.put(p.id(), 0.0);
        state.put(p.id(), "Suche Datei…");
        ModrinthClient.bestFile(p.id(), gameVersion).thenCompose(file -> {
            if (file == null) {
                // Throwing here fails the chain, so whenComplete receives the error and shows it
                // as the row status.
                throw new RuntimeException("Keine .zip-Datei gefunden");
            }
            state.put(p.id(), file.exactVersion() ? "Lade…" : "Lade (ältere Version)…");
            return ModrinthClient.download(file, TorlavanStyles.downloadDir(), d -> progress.put(p.id(), d));
        }).whenComplete((path, err) -> {
            // Progress is removed first, so the row draws the normal button again whether the
            // download succeeded or failed.
            progress.remove(p.id());
            if (err != null) {
                state.put(p.id(), "§cFehler: " + rootMessage(err));
                return;
            }
            state.put(p.id(), "§aInstalliert");
            // The config change, save and rescan run on the client thread; the thumbnail cache is
            // cleared only after the rescan finishes.
            Minecraft.getInstance().execute(() -> {
                TorlavanStyles.config().modrinthDownloads.put(p.id(), path.getFileName().toString());
                TorlavanStyles.config().save();
                PackScanner.rescan().thenRun(() -> Minecraft.getInstance().execute(ThumbnailCache::clear));
            });
        });
    }

    /**
     * Walks to the innermost cause, so wrapper exceptions from the futures are skipped, and falls
     * back to the class name when that cause has no message.
     */
    private static String rootMessage(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        String m = t.getMessage();
        return m == null ? t.getClass().getSimpleName() : m;
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        UI.backdrop(g, width, height, 0xFF);
        UI.panel(g, px0, py0, px1, py1);
        g.fillGradient(px0 + 6, py0 + 30, px1 - 6, py0 + 31, 0x30FFFFFF, 0x30FFFFFF);
        g.fill(px0 + 6, listY1, px1 - 6, listY1 + 1, 0x30FFFFFF);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.drawScreen(g, mouseX, mouseY, partialTick);
        Theme t = TorlavanStyles.config().theme();

        g.text(font, Component.literal("MODRINTH").withStyle(ChatFormatting.BOLD), px0 + 10, py0 + 11, t.accent);
        g.text(font, "Texture Packs herunterladen", px0 + 70, py0 + 11, t.textDim, false);

        List<ModrinthClient.Project> list = results;
        // The content height includes 26 extra pixels for the "load more" row when more hits
        // exist. For example, 10 results with total 50 give 426, and scroll is clamped between 0
        // and 426 minus the visible list height.
        int rowsH = list.size() * ROW_H + (list.size() < total ? 26 : 0);
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rowsH - (listY1 - listY0))));

        g.enableScissor(px0 + 1, listY0, px1 - 1, listY1);
        int y = listY0 - (int) scroll;
        for (ModrinthClient.Project p : list) {
            // Rows wholly outside the list area are skipped, and the scissor clips the partly
            // visible ones.
            if (y + ROW_H >= listY0 && y <= listY1) {
                renderRow(g, t, p, y, mouseX, mouseY);
            }
            y += ROW_H;
        }
        if (list.size() < total && !list.isEmpty()) {
            // Hover also requires the pointer to be inside the list area, because this row may be
            // scrolled outside the clipped region.
            boolean hover = mouseY >= y + 3 && mouseY < y + 21 && mouseY >= listY0 && mouseY < listY1;
            String more = loading ? "Lade…" : "Mehr laden (" + list.size() + " / " + total + ")";
            int mw = font.width(more) + 20;
            int mx = (px0 + px1 - mw) / 2;
            UI.glass(g, mx, y + 3, mx + mw, y + 21, hover ? UI.mix(t.card, t.accent, 0.25f) : t.card, hover ? t.accent : 0x30FFFFFF);
            if (hover) {
                UI.shine(g, mx, y + 3, mx + mw, y + 21);
            }
            g.text(font, more, mx + 10, y + 8, t.text, false);
        }
        g.disableScissor();

        String status;
        // Precedence: an error wins, then the searching notice while the list is empty, then the
        // empty hint, otherwise the hit count.
        if (!error.isEmpty()) {
            status = "§c" + error;
        } else if (loading && list.isEmpty()) {
            status = "Suche…";
        } else if (list.isEmpty()) {
            status = "Nichts gefunden – andere Suche oder „Alle Versionen“ probieren.";
        } else {
            status = total + " Packs gefunden  •  Daten von modrinth.com";
        }
        g.text(font, status, px0 + 10, py1 - 13, t.textDim, false);
    }

    private void renderRow(GuiGraphicsExtractor g, Theme t, ModrinthClient.Project p, int y, int mx, int my) {
        // Hover is limited to the list area, so rows clipped by the scissor do not light up.
        boolean hover = mx >= px0 + 4 && mx < px1 - 4 && my >= y && my < y + ROW_H - 2 && my >= listY0 && my < listY1;
        g.fill(px0 + 4, y, px1 - 4, y + ROW_H - 2, hover ? t.card : 0x30000000);

        int ix = px0 + 8;
        int iy = y + 3;
        Identifier icon = ICONS.get(p.id());
        if (icon != null) {
            G.blit(g, icon, ix, iy, 0.0f, 0.0f, ICON, ICON, ICON, ICON);
        } else {
            g.fill(ix, iy, ix + ICON, iy + ICON, t.accentDark);
            // Until the icon texture exists, the tile shows the first letter of the title, or "?"
            // for an empty title.
            String l = p.title().isEmpty() ? "?" : p.title().substring(0, 1).toUpperCase();
            g.text(font, l, ix + (ICON - font.width(l)) / 2, iy + 12, t.accent, false);
        }

        int tx = ix + ICON + 8;
        int btnW = 84;
        // Text width leaves room for the button plus a 6-pixel gap, and title, author line and
        // description are all cut to it.
        int textW = px1 - 12 - btnW - tx - 6;
        g.text(font, font.plainSubstrByWidth(p.title(), textW), tx, y + 4, t.text, false);
        String meta = "von " + p.author() + "  •  " + formatDownloads(p.downloads()) + " Downloads";
        g.text(font, font.plainSubstrByWidth(meta, textW), tx, y + 15, t.textDim, false);
        g.text(font, font.plainSubstrByWidth(p.description(), textW), tx, y + 26, 0xFF6E6E76, false);

        // Rechts: Download-Button mit Fortschrittsbalken
        int bx = px1 - 12 - btnW;
        int by = y + 10;
        Double prog = progress.get(p.id());
        String st = state.get(p.id());
        boolean inst = installed(p);
        boolean bh = mx >= bx && mx < bx + btnW && my >= by && my < by + 18 && my >= listY0 && my < listY1;
        if (prog != null) {
            UI.glass(g, bx, by, bx + btnW, by + 18, t.card, 0x30FFFFFF);
            // The fill ends at the progress fraction of the button width; at 0.5 it ends 42 pixels
            // in, and nothing is drawn until it is wider than 2 pixels.
            int px = bx + (int) (btnW * prog);
            if (px > bx + 2) {
                UI.roundGradient(g, bx + 1, by + 1, px - 1, by + 17, UI.shade(t.accent, 30), t.accent);
            }
            String pc = Math.round(prog * 100) + "%";
            g.text(font, pc, bx + (btnW - font.width(pc)) / 2, by + 5, t.text, true);
        } else {
            // Installed rows use a fixed green look, hovered ones a darker accent, others a mix of
            // card and accent colour.
            int base = inst ? 0xFF1E3A22 : bh ? UI.shade(t.accent, -20) : UI.mix(t.card, t.accent, 0.35f);
            UI.glass(g, bx, by, bx + btnW, by + 18, base, inst ? 0xFF4CAF50 : bh ? UI.shade(t.accent, 60) : t.accent);
            if (bh && !inst) {
                UI.shine(g, bx, by, bx + btnW, by + 18);
            }
            String label = inst ? "✔ Installiert" : "⬇ Laden";
            g.text(font, label, bx + (btnW - font.width(label)) / 2, by + 5, 0xFFFFFFFF, false);
        }
        // Status text under the button: the running download's step, afterwards an error; the
        // success text is not shown, the button says it.
        if (st != null && !st.equals("§aInstalliert")) {
            String s = font.plainSubstrByWidth(st, btnW + 40);
            g.text(font, s, px1 - 12 - font.width(s), y + 30, t.textDim, false);
        }
    }

    private static String formatDownloads(long d) {
        // The fraction uses the default locale, so 1,500,000 becomes "1.5 Mio." or "1,5 Mio.";
        // values under 1000 are printed as is.
        if (d >= 1_000_000) {
            return String.format("%.1f Mio.", d / 1_000_000.0);
        }
        if (d >= 1_000) {
            return String.format("%.1f Tsd.", d / 1_000.0);
        }
        return String.valueOf(d);
    }

    // ── Input ─────────────────────────────────────────────────────────────

    @Override
    protected boolean onMouseClick(double mx, double my, int button, boolean doubleClick) {
        // Clicks outside the list area are not handled here.
        if (my < listY0 || my >= listY1) {
            return false;
        }
        List<ModrinthClient.Project> list = results;
        int y = listY0 - (int) scroll;
        int btnW = 84;
        int bx = px1 - 12 - btnW;
        for (ModrinthClient.Project p : list) {
            int by = y + 10;
            // Hit testing repeats renderRow's button geometry while walking the rows with the same
            // scroll offset.
            if (mx >= bx && mx < bx + btnW && my >= by && my < by + 18) {
                // Clicking an installed row's button is consumed without starting a download.
                if (!installed(p)) {
                    download(p);
                }
                return true;
            }
            y += ROW_H;
        }
        // After the loop, y is just below the last row, matching the "load more" row drawn in
        // drawScreen; it cannot be clicked while a search is running.
        if (list.size() < total && !loading && my >= y + 3 && my < y + 21) {
            runSearch(true);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onScroll(double mx, double my, double sx, double sy) {
        // Each wheel step moves by one row height; drawScreen clamps the value on the next frame.
        scroll -= sy * ROW_H;
        return true;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
