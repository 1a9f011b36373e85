/*
 * Adds the CosmeticLayer to the player renderer once it is built, through the
 * LivingEntityRendererInvoker. The layer itself draws only on the local player.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.fx.CosmeticLayer;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hut und Flügel am Spieler-Renderer. */
@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void torlavan$cosmetics(CallbackInfo ci) {
        ((LivingEntityRendererInvoker) this).torlavan$addLayer(new CosmeticLayer((AvatarRenderer) (Object) this));
    }
}
