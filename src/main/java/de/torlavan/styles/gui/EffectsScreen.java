/*
 * Provides a settings screen for client-side cosmetic effects, where each button cycles one
 * PvpSettings field through its options, saves the config and rebuilds the widgets so labels show
 * the new value. For every field, index 0 counts as the off state and is shown greyed. A preview
 * button plays the chosen kill effect in the world in front of the player. Because every change
 * saves at once, closing the screen only returns to the parent.
 */
package de.torlavan.styles.gui;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.compat.ZScreen;
import de.torlavan.styles.fx.Cosmetics;
import de.torlavan.styles.fx.Fx;
import de.torlavan.styles.fx.FxStyle;
import de.torlavan.styles.fx.KillEffect;
import de.torlavan.styles.fx.SkyPresets;
import de.torlavan.styles.gui.theme.Theme;
import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side effects: pick a kill effect (with a preview button), an aura,
 * a trail, a hat, wings and a sky colour.
 *
 * All toggles live in {@link PvpSettings}, so they persist.
 */
public class EffectsScreen extends ZScreen {

    private final Screen parent;
    /**
     * Panel bounds set in setup() and read by drawBackground.
     */
    private int px0, py0, px1, py1;

    public EffectsScreen(Screen parent) {
        super(Component.literal("Torlavan Styles – Effekte"));
        this.parent = parent;
    }

    private static PvpSettings s() { return PvpSettings.get(); }
    private static void save() { TorlavanStyles.config().save(); }

    @Override
    protected void setup() {
        int w = Math.min(440, width - 24);
        int h = Math.min(262, height - 24);
        px0 = (width - w) / 2;
        py0 = (height - h) / 2;
        px1 = px0 + w;
        py1 = py0 + h;

        addRenderableWidget(Button.builder(Component.literal("← Zurück"),
                b -> onClose()).bounds(px1 - 78, py0 + 7, 70, 20).build());

        int colW = (px1 - px0 - 30) / 2;
        int c1 = px0 + 10, c2 = c1 + colW + 10;
        // Buttons sit in two columns at 24px row spacing starting at py0 + 52. Row 2, at py0 +
        // 100, is left empty for the "Um dich herum" heading drawn in drawScreen.
        int y = py0 + 52;
        int row = 24;
        PvpSettings s = s();

        // ---- Kill effect ----
        addRenderableWidget(Button.builder(label("Kill-Effekt",
                KillEffect.of(s.killEffect).label, s.killEffect == 0), b -> {
            // Wraps past the last enum value back to 0, which is the off state.
            s().killEffect = (s().killEffect + 1) % KillEffect.values().length;
            save(); rebuildWidgets();
        }).bounds(c1, y, colW, 20).build());
        hint(addRenderableWidget(Button.builder(Component.literal("▶ Vorschau"),
            b -> preview()).bounds(c2, y, colW, 20).build()),
            "Spielt den Kill-Effekt vor dir ab (nur in einer Welt).");

        addRenderableWidget(Button.builder(Component.literal("Nur bei Spielern: "
                + (s.killPlayersOnly ? "§aJa" : "§7Nein, auch Mobs")),
            b -> { s().killPlayersOnly = !s().killPlayersOnly; save(); rebuildWidgets(); })
            .bounds(c1, y + row, colW, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Ton: "
                + (s.killSound ? "§aAn" : "§7Aus")),
            b -> { s().killSound = !s().killSound; save(); rebuildWidgets(); })
            .bounds(c2, y + row, colW, 20).build());

        // ---- Aura / trail ----
        addRenderableWidget(Button.builder(label("Aura",
                FxStyle.of(s.aura).label, s.aura == 0), b -> {
            s().aura = (s().aura + 1) % FxStyle.values().length;
            save(); rebuildWidgets();
        }).bounds(c1, y + row * 3, colW, 20).build());
        addRenderableWidget(Button.builder(label("Spur",
                FxStyle.of(s.trail).label, s.trail == 0), b -> {
            s().trail = (s().trail + 1) % FxStyle.values().length;
            save(); rebuildWidgets();
        }).bounds(c2, y + row * 3, colW, 20).build());

        // ---- Cosmetics (visible in F5 and the inventory) ----
        addRenderableWidget(Button.builder(
            label("Hut", Cosmetics.HATS[Math.floorMod(s.hat, Cosmetics.HATS.length)], s.hat == 0),
            b -> { s().hat = (s().hat + 1) % Cosmetics.HATS.length; save(); rebuildWidgets(); })
            .bounds(c1, y + row * 4, colW, 20).build());
        addRenderableWidget(Button.builder(
            label("Flügel", Cosmetics.WINGS[Math.floorMod(s.wings, Cosmetics.WINGS.length)], s.wings == 0),
            b -> { s().wings = (s().wings + 1) % Cosmetics.WINGS.length; save(); rebuildWidgets(); })
            .bounds(c2, y + row * 4, colW, 20).build());

        addRenderableWidget(Button.builder(label("Himmel",
                SkyPresets.name(s.skyColor), s.skyColor == 0), b -> {
            // Cycling here is left to SkyPresets.next rather than a modulo.
            s().skyColor = SkyPresets.next(s().skyColor);
            save(); rebuildWidgets();
        }).bounds(c1, y + row * 5, colW, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Alles aus"), b -> {
            // Resets every effect field to 0, the off value, but leaves the kill-only-players and
            // sound toggles as they are.
            s().killEffect = 0; s().aura = 0; s().trail = 0; s().skyColor = 0;
            s().hat = 0; s().wings = 0; save(); rebuildWidgets();
        }).bounds(c2, y + row * 5, colW, 20).build());
    }

    private static Component label(String name, String value, boolean off) {
        // A §7 prefix greys the value when the setting is off.
        return Component.literal(name + ": " + (off ? "§7" : "") + value);
    }

    /** Spawns the current kill effect a few blocks in front of the player. */
    private void preview() {
        // Outside a world there is no level or player to place the effect in, so the preview does
        // nothing.
        if (minecraft == null || minecraft.level == null || minecraft.player == null) return;
        LocalPlayer p = minecraft.player;
        Vec3 look = p.getLookAngle();
        // Only the horizontal look components are used, so the effect lands 3 blocks ahead at the
        // player's feet height even when looking up or down.
        Vec3 at = p.position().add(look.x * 3, 0, look.z * 3);
        KillEffect fx = KillEffect.of(s().killEffect);
        // When the kill effect is off, TOTEM is played instead so the preview still shows
        // something.
        Fx.playKill(minecraft.level, at, 1.8f, fx == KillEffect.OFF ? KillEffect.TOTEM : fx, s().killSound);
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // In a world the game stays visible behind a light dim, since the screen does not pause;
        // otherwise a full backdrop is drawn.
        if (minecraft != null && minecraft.level != null) {
            g.fill(0, 0, width, height, 0x40000000);
        } else {
            UI.backdrop(g, width, height, 255);
        }
        UI.panel(g, px0, py0, px1, py1);
        g.fillGradient(px0 + 6, py0 + 30, px1 - 6, py0 + 31, 0x30FFFFFF, 0x30FFFFFF);
    }

    @Override
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.drawScreen(g, mouseX, mouseY, partialTick);
        Theme t = TorlavanStyles.config().theme();
        g.text(font, Component.literal("EFFEKTE").withStyle(ChatFormatting.BOLD),
            px0 + 10, py0 + 11, t.accent);
        g.text(font, "Nur du siehst sie", px0 + 66, py0 + 11, t.textDim, false);

        g.text(font, "Kill", px0 + 10, py0 + 40, t.text, false);
        // Sits at py0 + 100, the empty button row above the aura and trail buttons.
        g.text(font, "Um dich herum", px0 + 10, py0 + 40 + 72 - 12, t.text, false);
        g.text(font, "Hut, Flügel und Aura siehst du in F5 und im Inventar.",
            px0 + 10, py1 - 14, t.textDim, false);
    }

    @Override
    public void onClose() {
        // No save is needed because every button already saved its change.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
