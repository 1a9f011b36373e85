/*
 * Counts each attack click as a left click and each use click as a right click in CpsCounter,
 * which feeds the CPS widget and the keystroke mouse boxes.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.hud.CpsCounter;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Klicks für den CPS-Zähler. */
@Mixin(Minecraft.class)
public class MinecraftMixin {

    @Inject(method = "startAttack", at = @At("HEAD"))
    private void torlavan$leftClick(CallbackInfo ci) {
        CpsCounter.click(0);
    }

    @Inject(method = "startUseItem", at = @At("HEAD"))
    private void torlavan$rightClick(CallbackInfo ci) {
        CpsCounter.click(1);
    }
}
