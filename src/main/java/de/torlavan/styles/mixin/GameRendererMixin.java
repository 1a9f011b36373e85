/*
 * Scales the totem pop, the item the game shows after a totem of undying was used, by the
 * totemAnimation setting: the size the game computes for each frame is multiplied by it, so 0
 * draws nothing.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** „Totem-Animation“ — Größe des Totem-Pops (0 = aus). */
@Mixin(GameRenderer.class)
public class GameRendererMixin {

    @ModifyArg(method = "extractItemActivation",
            at = @At(value = "INVOKE", target = "Lorg/joml/Matrix3x2fStack;scale(F)Lorg/joml/Matrix3x2f;"))
    private float torlavan$totemScale(float size) {
        return size * PvpSettings.get().totemAnimation;
    }
}
