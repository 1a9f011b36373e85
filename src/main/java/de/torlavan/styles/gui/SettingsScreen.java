/*
 * Builds a settings panel with three sections: accent colour presets and a menu-size cycle, a hex
 * field for a custom accent, and up to six profiles with buttons to switch, create, copy, rename
 * and delete them. Every action edits the shared StylesConfig returned by cfg(), saves it and
 * calls rebuildWidgets so the labels and active markers show the new state. Actions that change
 * which profile is active also call PackApplier.apply. Validation failures put text into message,
 * which drawScreen shows in red at the bottom of the panel.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.config.Profile;
import de.torlavan.styles.config.StylesConfig;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.pack.PackApplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Einstellungen: Design-Presets, eigene Farbe per Hex, und Profile – mit denen
 * unterschiedliche Setups (z. B. Bedwars, CPvP) gespeichert und umgeschaltet
 * werden. Profile lassen sich in der Steuerung auf eigene Tasten legen.
 */
public class SettingsScreen extends ZScreen {

    /**
     * The screen shown again by onClose.
     */
    private final Screen parent;
    /**
     * Both edit boxes are created anew in each setup; the button lambdas read them through these
     * fields when clicked.
     */
    private EditBox hexBox;
    private EditBox nameBox;
    /**
     * Being a field, the text survives rebuilds. Every action that succeeds clears it, so an
     * error stays visible only until the next successful change.
     */
    private String message = "";
    private int px0, py0, px1, py1;

    public SettingsScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – Einstellungen"));
        this.parent = parent;
    }

    private static StylesConfig cfg() {
        return TorlavanStyles.config();
    }

    @Override
    protected void setup() {
        int w = Math.min(460, width - 32);
        int h = Math.min(300, height - 32);
        px0 = (width - w) / 2;
        py0 = (height - h) / 2;
        px1 = px0 + w;
        py1 = py0 + h;
        int x = px0 + 12;

        addRenderableWidget(Button.builder(Component.literal("← Zurück"), b -> onClose())
                .bounds(px1 - 82, py0 + 8, 72, 20).build());

        // --- Menügröße (oben rechts) + Design-Presets ---
        String[] sizes = {"Klein", "Normal", "Groß"};
        // Clamped to -1..1 so that size + 1 indexes sizes as 0..2; an out-of-range stored value is
        // labelled as its clamped value.
        int size = Math.max(-1, Math.min(1, cfg().menuSize));
        Button sizeBtn = addRenderableWidget(Button.builder(
                        Component.literal("Menügröße: " + sizes[size + 1]), b -> {
                            // Cycles -1, 0, 1 and back to -1; any value of 1 or more wraps to -1,
                            // anything lower is incremented.
                            cfg().menuSize = cfg().menuSize >= 1 ? -1 : cfg().menuSize + 1;
                            cfg().save();
                            message = "";
                            rebuildWidgets();
                        })
                .bounds(px1 - 82 - 112, py0 + 8, 108, 20).build());
        hint(sizeBtn, "Wie groß alle Torlavan-Menüs angezeigt werden");
        int y = py0 + 52;
        int bx = x;
        // One 84-pixel button per preset on a single row, 86 pixels apart; the active one is found
        // by name.
        for (Theme t : Theme.PRESETS) {
            boolean active = cfg().themePreset.equals(t.name);
            addRenderableWidget(Button.builder(Component.literal((active ? "● " : "") + t.name), b -> {
                        cfg().themePreset = t.name;
                        cfg().save();
                        message = "";
                        rebuildWidgets();
                    })
                    .bounds(bx, y, 84, 20).build());
            bx += 86;
        }

        // --- Eigene Farbe ---
        y += 26;
        hexBox = new EditBox(font, x + 90, y, 70, 20, Component.literal("Farbe"));
        hexBox.setMaxLength(7);
        // Prefills the box with the current custom accent as '#' plus six uppercase hex digits
        // with alpha removed, which fits the 7-character limit.
        hexBox.setValue(String.format("#%06X", cfg().customAccent & 0xFFFFFF));
        addRenderableWidget(hexBox);
        addRenderableWidget(Button.builder(Component.literal((Theme.CUSTOM_NAME.equals(cfg().themePreset) ? "● " : "") + "Eigene Farbe nutzen"), b -> {
                    try {
                        // Strips '#' and parses base 16; an empty or non-hex entry throws
                        // NumberFormatException and only sets the error message. Alpha is forced
                        // to full and the preset switches to "Eigene".
                        int rgb = Integer.parseInt(hexBox.getValue().replace("#", "").trim(), 16);
                        cfg().customAccent = 0xFF000000 | rgb;
                        cfg().themePreset = Theme.CUSTOM_NAME;
                        cfg().save();
                        message = "";
                        rebuildWidgets();
                    } catch (NumberFormatException e) {
                        message = "Ungültige Farbe – Beispiel: #C0172F";
                    }
                })
                .bounds(x + 166, y, 140, 20).build());

        // --- Profile ---
        y += 50;
        int listY = y;
        // Shows at most six profiles, three per row, 140 pixels apart, in rows 24 pixels apart; i
        // = 4 lands in column 1 of row 1.
        for (int i = 0; i < cfg().profiles.size() && i < 6; i++) {
            final int idx = i;
            Profile p = cfg().profiles.get(i);
            boolean active = i == cfg().activeProfile;
            addRenderableWidget(Button.builder(Component.literal((active ? "● " : "") + p.name), b -> {
                        // activeProfile holds a list index; the pack is reapplied so the chosen
                        // profile takes effect at once.
                        cfg().activeProfile = idx;
                        cfg().save();
                        PackApplier.apply();
                        message = "";
                        rebuildWidgets();
                    })
                    .bounds(x + (i % 3) * 140, listY + (i / 3) * 24, 136, 20).build());
        }

        // The name row sits below the two possible rows of profile buttons.
        y = listY + 52;
        nameBox = new EditBox(font, x, y, 136, 20, Component.literal("Name"));
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.literal("Profilname…").withStyle(ChatFormatting.DARK_GRAY));
        addRenderableWidget(nameBox);
        addRenderableWidget(Button.builder(Component.literal("Neu"), b -> {
                    // The limit of six matches how many profile buttons the list can show.
                    if (cfg().profiles.size() >= 6) {
                        message = "Maximal 6 Profile";
                        return;
                    }
                    // Without a typed name the default uses the new count: with 2 profiles it
                    // becomes "Profil 3". The new profile becomes the active one.
                    cfg().profiles.add(new Profile(nameOr("Profil " + (cfg().profiles.size() + 1))));
                    cfg().activeProfile = cfg().profiles.size() - 1;
                    saveAndApply();
                })
                .bounds(x + 140, y, 60, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Kopieren"), b -> {
                    if (cfg().profiles.size() >= 6) {
                        message = "Maximal 6 Profile";
                        return;
                    }
                    Profile cur = cfg().activeProfile();
                    // Copies the active profile under the typed name or "<name> Kopie", then makes
                    // the copy active.
                    cfg().profiles.add(cur.copy(nameOr(cur.name + " Kopie")));
                    cfg().activeProfile = cfg().profiles.size() - 1;
                    saveAndApply();
                })
                .bounds(x + 204, y, 70, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Umbenennen"), b -> {
                    String n = nameBox.getValue().trim();
                    // A blank or whitespace-only name is rejected. Renaming only saves and
                    // rebuilds; the pack is not reapplied.
                    if (n.isEmpty()) {
                        message = "Gib oben links einen Namen ein";
                        return;
                    }
                    cfg().activeProfile().name = n;
                    cfg().save();
                    message = "";
                    rebuildWidgets();
                })
                .bounds(x + 278, y, 80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Löschen").withStyle(ChatFormatting.RED), b -> {
                    // At least one profile must remain, so activeProfile always has an entry to
                    // point at.
                    if (cfg().profiles.size() <= 1) {
                        message = "Das letzte Profil kann nicht gelöscht werden";
                        return;
                    }
                    // activeProfile is an int, so this removes by index; afterwards the first
                    // profile becomes active.
                    cfg().profiles.remove(cfg().activeProfile);
                    cfg().activeProfile = 0;
                    saveAndApply();
                })
                .bounds(x + 362, y, 70, 20).build());
    }

    /**
     * Reads the name box at click time and falls back when its trimmed text is empty.
     */
    private String nameOr(String fallback) {
        String n = nameBox.getValue().trim();
        return n.isEmpty() ? fallback : n;
    }

    private void saveAndApply() {
        // Speichern und die Einstellungen des aktiven Profils sofort anwenden
        cfg().save();
        PackApplier.apply();
        // Clears any earlier error once the profile change has succeeded.
        message = "";
        rebuildWidgets();
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Unlike PvpScreen, this screen is always opaque, even inside a world.
        UI.backdrop(g, width, height, 0xFF);  // undurchsichtig
        UI.panel(g, px0, py0, px1, py1);
        g.fillGradient(px0 + 6, py0 + 34, px1 - 6, py0 + 35, 0x30FFFFFF, 0x30FFFFFF);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.drawScreen(g, mouseX, mouseY, partialTick);
        Theme t = cfg().theme();
        int x = px0 + 12;
        g.text(font, Component.literal("EINSTELLUNGEN").withStyle(ChatFormatting.BOLD), x, py0 + 14, t.accent);
        g.text(font, "Design-Preset", x, py0 + 40, t.text, false);

        // Farbvorschau der eigenen Hex-Farbe
        g.text(font, "Akzentfarbe:", x, py0 + 84, t.textDim, false);
        // The swatch shows the saved custom accent, not the text currently typed in the hex box.
        g.fill(x + 312, py0 + 78, x + 332, py0 + 98, Theme.custom(cfg().customAccent).accent);

        g.text(font, "Profile  §7(z.B. Bedwars, CPvP – eigene Taste in Steuerung belegbar)",
                x, py0 + 116, t.text, false);
        // The error line is drawn only while message is non-empty.
        if (!message.isEmpty()) {
            g.text(font, message, x, py1 - 16, 0xFFFF5555, false);
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps single-player running while this menu is open.
        return false;
    }
}
