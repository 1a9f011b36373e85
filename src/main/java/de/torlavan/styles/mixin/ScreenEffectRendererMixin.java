/*
 * Moves the fire overlay down by fireOffset, in the units the game places it in, and multiplies
 * its alpha by fireOpacity.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** „Feuer tiefer“ und „Feuer-Deckkraft“. */
@Mixin(ScreenEffectRenderer.class)
public class ScreenEffectRendererMixin {

    @ModifyArg(method = "renderFire", index = 1,
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V"))
    private static float torlavan$fireLower(float y) {
        return y - PvpSettings.get().fireOffset;
    }

    @ModifyArg(method = "renderFire", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/ARGB;white(F)I"))
    private static float torlavan$fireOpacity(float alpha) {
        return alpha * PvpSettings.get().fireOpacity;
    }
}
