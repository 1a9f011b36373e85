/*
 * Replaces the vanilla crosshair with the custom grid from PvpSettings while crosshairEnabled is
 * set, centred on the screen and, like the vanilla one, only in first person with a player.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpHooks;
import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Eigenes Fadenkreuz im Spiel statt des Vanilla-Fadenkreuzes. */
@Mixin(Hud.class)
public class CrosshairMixin {

    @Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
    private void torlavan$crosshair(GuiGraphicsExtractor g, CallbackInfo ci) {
        PvpSettings s = PvpSettings.get();
        if (!s.crosshairEnabled) return; // Vanilla
        ci.cancel();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()) return;
        PvpHooks.drawCrosshair(g, g.guiWidth() / 2, g.guiHeight() / 2, s);
    }
}
