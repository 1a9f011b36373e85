/*
 * Recolours hitbox render states that leave the constructor pure white (red, green and blue all
 * exactly 1) to the PvP hitbox colour from PvpSettings. Any other colour, and alpha, stay as the
 * game set them.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.renderer.entity.state.HitboxRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Weiße Hitboxen bekommen die PvP-Hitboxfarbe. */
@Mixin(HitboxRenderState.class)
public class HitboxMixin {

    @Shadow @Final @Mutable private float red;
    @Shadow @Final @Mutable private float green;
    @Shadow @Final @Mutable private float blue;

    @Inject(method = "<init>(DDDDDDFFFFFF)V", at = @At("RETURN"))
    private void torlavan$color(CallbackInfo ci) {
        int rgb = PvpSettings.get().hitboxColor;
        if (rgb == 0 || red != 1f || green != 1f || blue != 1f) {
            return; // keine Farbe gesetzt oder Hitbox nicht weiß -> unverändert
        }
        // Unpacks 0xRRGGBB into 0..1 channels. For example, 0xFF8000 gives red 1.0, green 128/255
        // ≈ 0.502 and blue 0.
        red = ((rgb >> 16) & 0xFF) / 255f;
        green = ((rgb >> 8) & 0xFF) / 255f;
        blue = (rgb & 0xFF) / 255f;
    }
}
