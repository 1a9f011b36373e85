/*
 * After SkyRenderer fills the SkyRenderState, replaces its skyColor with PvpHooks.skyRgb whenever
 * that value is nonzero.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpHooks;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Himmelsfarbe über {@link SkyRenderState}.
 * Greift im TAIL von {@code extractRenderState}.
 */
@Mixin(SkyRenderer.class)
public class SkyColorMixin {

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void torlavan$sky(ClientLevel level, float partialTick, Camera camera,
            SkyRenderState state, CallbackInfo ci) {
        int rgb = PvpHooks.skyRgb();
        // 0 means no override, so pure black cannot be chosen as a sky colour.
        if (rgb == 0) {
            return;
        }
        // Forces the top byte to 0xFF, so for example 0x3366CC becomes 0xFF3366CC.
        state.skyColor = 0xFF000000 | rgb;
    }
}
