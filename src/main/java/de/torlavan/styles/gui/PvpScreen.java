/*
 * Builds a combat settings menu: a centered panel with a row of tab buttons, a button that opens
 * the crosshair editor, and a two-column grid of sliders and toggle buttons for the selected tab.
 * Every control writes straight into the shared PvpSettings returned by s() and saves the whole
 * config at once. Some controls also call PvpHooks.applyHitColor or PackApplier.apply so the
 * change shows in game right away. Buttons whose change alters labels or slider positions call
 * rebuildWidgets, which lays out the panel again from the current settings. The selected tab is
 * static, so it is kept when the screen is reopened and can be chosen beforehand with showTab.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.fx.SkyPresets;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.gui.widget.ValueSlider;
import de.torlavan.styles.pack.PackApplier;
import de.torlavan.styles.pvp.PvpHooks;
import de.torlavan.styles.pvp.PvpSettings;

import java.util.function.Consumer;
import java.util.function.DoubleFunction;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** PvP-Zusatzmenü: schnelle, spielrelevante Einstellungen für Kämpfe. */
public class PvpScreen extends ZScreen {

    /**
     * Constant order sets the order of the tab buttons and the index that showTab expects, from 0
     * for FIRE to 3 for LOOKS.
     */
    private enum Tab {
        FIRE("Feuer & Schild"), HANDS("Hand-Items"), EFFECTS("Treffer"), LOOKS("Größen & Farben");

        final String title;

        Tab(String title) {
            this.title = title;
        }
    }

    /**
     * Runs parallel to HIT_NAMES by index. Values are plain RGB with no alpha; a palette button
     * adds full alpha when it stores one.
     */
    private static final int[] HIT_COLORS = {
            0xFF0000, 0xC0172F, 0xFFFFFF, 0x3D8BFF, 0x39FF6A, 0xB45CFF, 0xFFD000, 0x00E5FF
    };
    private static final String[] HIT_NAMES = {
            "Rot", "Torlavan", "Weiß", "Blau", "Grün", "Lila", "Gelb", "Cyan"
    };

    /**
     * Static, so every PvpScreen instance shares it and the last chosen tab reopens.
     */
    private static Tab tab = Tab.FIRE;

    /**
     * Indexes Tab.values() directly, so only 0 to 3 are valid; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void showTab(int i) {
        tab = Tab.values()[i];
    }

    private final Screen parent;
    /**
     * Panel corners are computed in setup and reused by drawBackground and drawScreen, so setup
     * must run before the first draw.
     */
    private int px0, py0, px1, py1;

    public PvpScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – PvP"));
        this.parent = parent;
    }

    /**
     * Fetched again on each call; the click lambdas call s() when they fire, so they write to
     * whatever PvpSettings.get returns at that moment.
     */
    private static PvpSettings s() {
        return PvpSettings.get();
    }

    private static void save() {
        TorlavanStyles.config().save();
    }

    @Override
    protected void setup() {
        // The panel is capped at 520 by 250 and otherwise shrinks to keep a 12-pixel margin on
        // each side; for a window 400 wide, w is 376 and px0 is 12.
        int w = Math.min(520, width - 24);
        int h = Math.min(250, height - 24);
        px0 = (width - w) / 2;
        py0 = (height - h) / 2;
        px1 = px0 + w;
        py1 = py0 + h;

        addRenderableWidget(Button.builder(Component.literal("← Zurück"), b -> onClose())
                .bounds(px1 - 78, py0 + 7, 70, 20).build());

        // Tab-Breiten nach Textbreite, bei Platzmangel proportional verkleinert;
        // der Fadenkreuz-Editor füllt den restlichen Platz
        String editor = "✚ Fadenkreuz";
        // Space left for the tabs is the inner width minus 10-pixel padding on both sides and a
        // 4-pixel gap after each of the four tabs.
        int avail = (px1 - px0 - 20) - 4 * Tab.values().length;
        int natural = font.width(editor) + 16;
        // Each tab's natural width is its text width plus one pixel per character plus 16 pixels
        // of padding; the editor button's natural width is counted too.
        for (Tab t : Tab.values()) natural += font.width(t.title) + t.title.length() + 16;
        // The scale factor is never above 1, so tabs only ever shrink. With avail 400 and natural
        // 500, every tab is drawn at 80 % of its natural width.
        float shrink = Math.min(1f, (float) avail / natural);
        int tx = px0 + 10;
        int ty = py0 + 34;
        for (Tab t : Tab.values()) {
            int tw = (int) ((font.width(t.title) + t.title.length() + 16) * shrink);
            // The section-sign codes draw the active tab bold and the others grey.
            addRenderableWidget(Button.builder(Component.literal((t == tab ? "§l" : "§7") + t.title),
                            b -> {
                                // The static tab is set before the rebuild, so the new layout
                                // shows the newly chosen tab.
                                tab = t;
                                rebuildWidgets();
                            })
                    .bounds(tx, ty, tw, 18).build());
            tx += tw + 4;
        }
        // The editor button is not scaled; it takes whatever width is left up to 10 pixels before
        // the right edge. The editor gets this screen as its parent.
        addRenderableWidget(Button.builder(Component.literal(editor),
                        b -> minecraft.gui.setScreen(new CrosshairEditorScreen(this)))
                .bounds(tx, ty, px1 - 10 - tx, 18).build());

        // Two equal columns with 10 pixels of outer padding and a 10-pixel gutter between them; c2
        // is the start of the right column.
        int colW = ((px1 - px0 - 30) / 2);
        int c1 = px0 + 10;
        int c2 = c1 + colW + 10;
        int y = py0 + 62;
        int row = 24;
        PvpSettings s = s();

        // Only the selected tab's widgets are created; the other tabs do not exist until
        // rebuildWidgets runs with a different tab.
        switch (tab) {
            case FIRE -> {
                // Arguments are minimum, maximum, step, starting value, label formatter and
                // setter. The setter writes the field and slider() then saves.
                slider(c1, y, colW, "Feuer tiefer", 0.0, 0.5, 0.01, s.fireOffset,
                        ValueSlider.offset(), v -> s().fireOffset = v.floatValue());
                slider(c2, y, colW, "Feuer-Deckkraft", 0.1, 1.0, 0.05, s.fireOpacity,
                        ValueSlider.percent(), v -> s().fireOpacity = v.floatValue());
                slider(c1, y + row, colW, "Schild tiefer", 0.0, 0.5, 0.01, s.shieldY,
                        ValueSlider.offset(), v -> s().shieldY = v.floatValue());
                slider(c2, y + row, colW, "Schild-Größe", 0.4, 1.2, 0.05, s.shieldScale,
                        ValueSlider.percent(), v -> s().shieldScale = v.floatValue());
                // The preset writes four values at once; the rebuild is needed so the sliders move
                // to the new positions.
                addRenderableWidget(Button.builder(Component.literal("PvP-Standard (tiefes Feuer + Schild)"), b -> {
                    s().fireOffset = 0.30f;
                    s().fireOpacity = 0.6f;
                    s().shieldY = 0.2f;
                    s().shieldScale = 0.85f;
                    save();
                    rebuildWidgets();
                }).bounds(c1, y + row * 3, colW, 20).build());
                // Sets both offsets back to 0 and opacity and scale back to 1.
                addRenderableWidget(Button.builder(Component.literal("Zurücksetzen"), b -> {
                    s().fireOffset = 0f;
                    s().fireOpacity = 1f;
                    s().shieldY = 0f;
                    s().shieldScale = 1f;
                    save();
                    rebuildWidgets();
                }).bounds(c2, y + row * 3, colW, 20).build());
            }
            case HANDS -> {
                slider(c1, y, colW, "Haupthand Größe", 0.3, 1.5, 0.05, s.mainScale,
                        ValueSlider.percent(), v -> s().mainScale = v.floatValue());
                slider(c2, y, colW, "Nebenhand Größe", 0.3, 1.5, 0.05, s.offScale,
                        ValueSlider.percent(), v -> s().offScale = v.floatValue());
                slider(c1, y + row, colW, "Haupthand X", -0.5, 0.5, 0.01, s.mainX,
                        ValueSlider.offset(), v -> s().mainX = v.floatValue());
                slider(c2, y + row, colW, "Nebenhand X", -0.5, 0.5, 0.01, s.offX,
                        ValueSlider.offset(), v -> s().offX = v.floatValue());
                slider(c1, y + row * 2, colW, "Haupthand Y", -0.5, 0.5, 0.01, s.mainY,
                        ValueSlider.offset(), v -> s().mainY = v.floatValue());
                slider(c2, y + row * 2, colW, "Nebenhand Y", -0.5, 0.5, 0.01, s.offY,
                        ValueSlider.offset(), v -> s().offY = v.floatValue());
                slider(c1, y + row * 3, colW, "Haupthand Z", -0.5, 0.5, 0.01, s.mainZ,
                        ValueSlider.offset(), v -> s().mainZ = v.floatValue());
                slider(c2, y + row * 3, colW, "Nebenhand Z", -0.5, 0.5, 0.01, s.offZ,
                        ValueSlider.offset(), v -> s().offZ = v.floatValue());
                slider(c1, y + row * 4, colW, "Schlag-Animation", 0.5, 2.0, 0.1,
                        s.swingSpeed, ValueSlider.times(), v -> s().swingSpeed = v.floatValue());
                addRenderableWidget(Button.builder(Component.literal("Zurücksetzen"), b -> {
                    // A fresh PvpSettings supplies the default hand values. Only the hand fields
                    // and swingSpeed are reset; settings on the other tabs stay as they are.
                    PvpSettings d = new PvpSettings();
                    s().mainScale = d.mainScale; s().mainX = d.mainX; s().mainY = d.mainY; s().mainZ = d.mainZ;
                    s().offScale = d.offScale; s().offX = d.offX; s().offY = d.offY; s().offZ = d.offZ;
                    s().swingSpeed = 1f;
                    save();
                    rebuildWidgets();
                }).bounds(c2, y + row * 4, colW, 20).build());
            }
            case EFFECTS -> {
                // The label shows the enabled state read when the widgets were built, which is why
                // the click handler rebuilds.
                addRenderableWidget(Button.builder(Component.literal("Trefferfarbe: "
                                + (s.hitColorEnabled ? "§aAn" : "§7Aus (Vanilla)")), b -> {
                            s().hitColorEnabled = !s().hitColorEnabled;
                            save();
                            PvpHooks.applyHitColor();
                            rebuildWidgets();
                        })
                        .bounds(c1, y, colW, 20).build());
                // The setter reapplies the hit colour before slider() saves, so opacity changes
                // show in game while dragging.
                slider(c2, y, colW, "Treffer-Deckkraft", 0.1, 1.0, 0.05, s.hitOpacity,
                        ValueSlider.percent(), v -> { s().hitOpacity = v.floatValue(); PvpHooks.applyHitColor(); });

                // Farbpalette als Knopfreihe nebeneinander
                int bw = (px1 - px0 - 20 - 28) / 8;
                // Each palette button is (inner width minus 20 padding minus 28 for seven 4-pixel
                // gaps) divided by 8; a 520-wide panel gives 59 pixels.
                for (int i = 0; i < HIT_COLORS.length; i++) {
                    int rgb = HIT_COLORS[i];
                    // A colour is marked only when hit colour is on and the stored colour matches
                    // the palette entry after its alpha byte is masked off.
                    boolean active = s.hitColorEnabled && (s.hitColor & 0xFFFFFF) == rgb;
                    addRenderableWidget(Button.builder(
                                    Component.literal((active ? "● " : "") + HIT_NAMES[i]), b -> {
                                        // Stores the colour with full alpha and switches hit
                                        // colour on, so picking a colour also enables it.
                                        s().hitColor = 0xFF000000 | rgb;
                                        s().hitColorEnabled = true;
                                        save();
                                        PvpHooks.applyHitColor();
                                        rebuildWidgets();
                                    })
                            .bounds(px0 + 10 + i * (bw + 4), y + row, bw, 18).build());
                }

                // Whole steps from 0 to 5. The formatter shows "Aus" at 0 and otherwise, say for
                // 3.0, "3×"; the setter rounds to an int before storing.
                slider(c1, y + row * 2 + 4, colW, "Krit-Partikel", 0.0, 5.0, 1.0,
                        s.critMultiplier, v -> v == 0 ? "Aus" : Math.round(v) + "×",
                        v -> s().critMultiplier = (int) Math.round(v));
                slider(c2, y + row * 2 + 4, colW, "Totem-Partikel", 0.0, 2.0, 0.1,
                        s.totemParticles, ValueSlider.percent(), v -> s().totemParticles = v.floatValue());
                // Values below 0.01 show as "Aus"; 0.75 shows as "75%". The LOOKS tab's
                // "Totem-Pop" slider edits the same totemAnimation field.
                slider(c1, y + row * 3 + 4, colW, "Totem-Animation", 0.0, 1.5, 0.05,
                        s.totemAnimation, v -> v < 0.01 ? "Aus" : Math.round(v * 100) + "%",
                        v -> s().totemAnimation = v.floatValue());
            }
            case LOOKS -> {
                slider(c1, y, colW, "Goldäpfel", 0.3, 1.5, 0.05, s.gappleScale,
                        ValueSlider.percent(), v -> s().gappleScale = v.floatValue());
                slider(c2, y, colW, "Enderperlen", 0.3, 1.5, 0.05, s.pearlScale,
                        ValueSlider.percent(), v -> s().pearlScale = v.floatValue());
                slider(c1, y + row, colW, "Totem in der Hand", 0.3, 1.5, 0.05,
                        s.totemHandScale, ValueSlider.percent(), v -> s().totemHandScale = v.floatValue());
                slider(c2, y + row, colW, "Totem-Pop", 0.0, 1.5, 0.05, s.totemAnimation,
                        v -> v < 0.01 ? "Aus" : Math.round(v * 100) + "%",
                        v -> s().totemAnimation = v.floatValue());

                // false means no hit-colour reapply; changing the hitbox colour only saves and
                // rebuilds.
                colorCycle(c1, y + row * 2, colW, "Hitbox", s.hitboxColor, v -> s().hitboxColor = v, false);
                // Himmel-Presets über SkyPresets durchschalten
                addRenderableWidget(Button.builder(Component.literal("Himmel: "
                                + (s.skyColor == 0 ? "§7Aus" : SkyPresets.name(s.skyColor))), b -> {
                            // SkyPresets.next decides the following preset; a skyColor of 0 is
                            // labelled "Aus" without calling SkyPresets.name.
                            s().skyColor = SkyPresets.next(s().skyColor);
                            save();
                            rebuildWidgets();
                        })
                        .bounds(c2, y + row * 2, colW, 20).build());
                // true makes colorCycle reapply the hit colour after each change to this colour.
                colorCycle(c1, y + row * 3, colW, "Schild blockiert", s.shieldDisabledColor,
                        v -> s().shieldDisabledColor = v, true);
                addRenderableWidget(Button.builder(Component.literal("Alter Glanz: "
                                + (s.legacyGlint ? "§aAn" : "§7Aus")), b -> {
                            // The resource pack state is reapplied right after the flag flips, so
                            // the glint change takes effect without a manual reload.
                            s().legacyGlint = !s().legacyGlint;
                            save();
                            PackApplier.apply();
                            rebuildWidgets();
                        })
                        .bounds(c2, y + row * 3, colW, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Zurücksetzen"), b -> {
                    PvpSettings d = new PvpSettings();
                    // The glint flag is read before it is cleared so the reset can tell whether
                    // the pack must be reapplied.
                    boolean glint = s().legacyGlint;
                    s().gappleScale = d.gappleScale; s().pearlScale = d.pearlScale;
                    s().totemHandScale = d.totemHandScale; s().totemAnimation = d.totemAnimation;
                    // Zero means off for all three colours, as colorCycle and the sky button treat
                    // 0.
                    s().hitboxColor = 0; s().skyColor = 0; s().shieldDisabledColor = 0;
                    s().legacyGlint = false;
                    save();
                    PvpHooks.applyHitColor();
                    if (glint) PackApplier.apply();  // Vanilla-Glanz nur bei echter Änderung neu laden
                    rebuildWidgets();
                }).bounds(c2, y + row * 4, colW, 20).build());
            }
        }
    }

    // Farb-Presets für die Umschalt-Auswahlfelder (0 = Aus/Vanilla)
    private static final int[] LOOK_COLORS = {
            0xD21C38, 0xFF3B57, 0xFFFFFF, 0x3D8BFF, 0x39FF6A,
            0xB45CFF, 0xFFD000, 0x00E5FF, 0xFF7AC8, 0x1A1A2E
    };
    private static final String[] LOOK_NAMES = {
            "Torlavan", "Pink", "Weiß", "Blau", "Grün", "Lila", "Gelb", "Cyan", "Rosa", "Nacht"
    };

    /** Ein Auswahlfeld, das beim Klick die nächste Farbe aus der Palette
     *  durchschaltet; nach der letzten Farbe folgt Aus (0). */
    private void colorCycle(int x, int y, int w, String label, int current, IntConsumer set, boolean hitOverlay) {
        int idx = -1;
        // idx stays -1 when current is 0 or matches no entry. The loop has no break, so with
        // duplicate entries the last match would win.
        for (int i = 0; i < LOOK_COLORS.length; i++) if (LOOK_COLORS[i] == (current & 0xFFFFFF) && current != 0) idx = i;
        // An unmatched colour shows as "Aus"; otherwise a coloured square is drawn before the
        // palette name.
        Component text = idx < 0
                ? Component.literal(label + ": §7Aus")
                : Component.literal(label + ": ").append(Component.literal("■ ")
                        .withStyle(st -> st.withColor(LOOK_COLORS[colorIndex(current)])))
                        .append(Component.literal(LOOK_NAMES[colorIndex(current)]));
        // Worked cases: current at entry 3 gives entry 4; current at the last entry, 9, gives 0
        // (off); unmatched, with idx -1, gives entry 0. The value is computed at build time and
        // captured by the click lambda.
        int next = idx + 1 >= LOOK_COLORS.length ? 0 : LOOK_COLORS[idx + 1];
        addRenderableWidget(Button.builder(text, b -> {
                    set.accept(next);
                    save();
                    if (hitOverlay) PvpHooks.applyHitColor();
                    rebuildWidgets();
                })
                .bounds(x, y, w, 20).build());
    }

    /**
     * Returns the first matching index, or 0 if nothing matches; colorCycle only uses it after idx
     * has found a match.
     */
    private static int colorIndex(int current) {
        for (int i = 0; i < LOOK_COLORS.length; i++) if (LOOK_COLORS[i] == (current & 0xFFFFFF)) return i;
        return 0;
    }

    /**
     * Wraps the setter so every slider change also saves the whole config right away.
     */
    private void slider(int x, int y, int w, String label, double min, double max,
                        double step, double cur, DoubleFunction<String> fmt, Consumer<Double> set) {
        addRenderableWidget(new ValueSlider(x, y, w, 20, label, min, max, step, cur, fmt, v -> {
            set.accept(v);
            save();
        }));
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // In a world the panel sits over a light dim so the world stays visible; elsewhere it uses
        // the opaque backdrop.
        if (minecraft != null && minecraft.level != null) {
            // Ingame nur leicht abdunkeln, damit die Welt sichtbar bleibt
            g.fill(0, 0, width, height, 0x40000000);
        } else {
            UI.backdrop(g, width, height, 0xFF);  // undurchsichtig
        }
        UI.panel(g, px0, py0, px1, py1);
        // Draws a one-pixel separator under the header; both gradient ends use the same colour, so
        // the line is flat.
        g.fillGradient(px0 + 6, py0 + 30, px1 - 6, py0 + 31, 0x30FFFFFF, 0x30FFFFFF);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.drawScreen(g, mouseX, mouseY, partialTick);
        Theme t = TorlavanStyles.config().theme();
        g.text(font, Component.literal("PVP-EXTRAS").withStyle(ChatFormatting.BOLD),
                px0 + 10, py0 + 11, t.accent);
        // The active profile name is placed next to the title, 90 pixels from the panel's left
        // edge.
        g.text(font, "Profil: " + TorlavanStyles.config().activeProfile().name,
                px0 + 90, py0 + 11, t.textDim, false);

        // The hint follows the static tab and is drawn along the bottom of the panel.
        String hint = switch (tab) {
            case FIRE -> "Tipp: Spring in Lava oder Feuer, um die Änderung live zu sehen.";
            case HANDS -> "Änderungen siehst du sofort an deinen Händen hinter dem Menü.";
            case EFFECTS -> "Trefferfarbe gilt für alle Mobs und Spieler, die du triffst.";
            case LOOKS -> "Hitbox: F3+B. Schild-Farbe gilt für dein Schild in der Hand.";
        };
        g.text(font, hint, px0 + 10, py1 - 14, t.textDim, false);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing lets single-player keep running, so changes show live behind the menu.
        return false;
    }
}
