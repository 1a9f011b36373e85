/*
 * Scales the local player's swing by dividing the duration the game computed by the swingSpeed
 * setting. Every other living entity keeps the game's value.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** „Schwingdauer“ — Schwunggeschwindigkeit. */
@Mixin(LivingEntity.class)
public class LivingEntityMixin {

    @Inject(method = "getCurrentSwingDuration", at = @At("RETURN"), cancellable = true)
    private void torlavan$swingSpeed(CallbackInfoReturnable<Integer> cir) {
        // Nur der eigene Spieler.
        if (((Object) this) != Minecraft.getInstance().player) return;
        float speed = PvpSettings.get().swingSpeed;
        // Speeds within 0.01 of 1 count as unchanged and leave the return value alone.
        if (Math.abs(speed - 1f) < 0.01f) return;
        int duration = cir.getReturnValue();
        // For duration 6, speed 1.5 gives round(4.0) = 4. Speed 20 gives round(0.3) = 0, which is
        // raised to 1.
        cir.setReturnValue(Math.max(1, Math.round(duration / speed)));
    }
}
