/*
 * Registers one HUD layer with Fabric that draws every enabled widget of the active profile. Each
 * frame it reads HudSettings.current(), lets each widget turn its stored fraction and scale into a
 * screen position for the current GUI size, and renders it with preview off.
 */
package de.torlavan.styles.hud;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.gui.HudEditorScreen;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Zeichnet alle aktiven HUD-Widgets als letzte HUD-Ebene.
 */
public final class HudRenderer {

    private HudRenderer() {
    }

    public static void register() {
        // addLast places this layer after the existing HUD elements, so widgets draw on top of
        // them.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(TorlavanStyles.MOD_ID, "hud"),
                (g, delta) -> renderAll(g));
    }

    private static void renderAll(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        // The null-player check skips drawing whenever no player exists.
        if (mc.gui.hud.isHidden() || mc.player == null || mc.gui.screen() instanceof HudEditorScreen) {
            return; // F1 versteckt das HUD; der Editor zeichnet sein eigenes Vorschau-Layout
        }
        HudSettings hud = HudSettings.current();
        int gw = g.guiWidth();
        int gh = g.guiHeight();
        for (HudWidget w : Widgets.ALL) {
            // get() stores defaults for widgets without a saved entry, so new widgets appear with
            // their default settings.
            WidgetConfig cfg = hud.get(w);
            if (!cfg.enabled) continue;
            // Positions are recomputed from the GUI size every frame, so window resizes apply
            // immediately.
            w.render(g, mc, mc.font, cfg,
                    w.screenX(mc, mc.font, cfg, gw, false),
                    w.screenY(mc, mc.font, cfg, gh, false),
                    false);
        }
    }
}
