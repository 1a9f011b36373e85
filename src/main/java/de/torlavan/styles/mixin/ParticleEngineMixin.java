/*
 * Intercepts tracking particle emitters. Crit and enchanted-hit emitters are replaced by
 * critMultiplier identical copies, and totem emitters are re-issued with their lifetime scaled by
 * totemParticles. The copies come from calling the shadowed createTrackingEmitter again, which
 * runs this same injection. The per-instance torlavan$inside flag is what lets those nested calls
 * pass straight through to the game's code.
 */
package de.torlavan.styles.mixin;

import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** „Kritmenge“ — ×N Kritpartikel beim Treffer; Totem-Partikel skalierbar. */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    @Shadow
    public abstract void createTrackingEmitter(Entity entity, ParticleOptions options, int lifetime);

    @Unique
    private boolean torlavan$inside = false; // unsere eigenen Kopien nicht erneut aufblähen

    @Inject(method = "createTrackingEmitter(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/particles/ParticleOptions;I)V",
            at = @At("HEAD"), cancellable = true)
    private void torlavan$particles(Entity entity, ParticleOptions options, int lifetime, CallbackInfo ci) {
        // Set while our own copies are being created. Without this check, each copy would be
        // multiplied again and recurse without end.
        if (torlavan$inside) return;
        PvpSettings s = PvpSettings.get();
        ParticleType<?> type = options.getType();

        if (type == ParticleTypes.CRIT || type == ParticleTypes.ENCHANTED_HIT) {
            int mult = s.critMultiplier;
            // A multiplier of 0 or less still cancels the original call, then loops zero times, so
            // no crit particles appear.
            if (mult == 1) return; // Vanilla unberührt
            ci.cancel();
            torlavan$inside = true;
            try {
                // For example, critMultiplier 3 replaces the one original call with three emitters
                // using the same entity, options and lifetime.
                for (int i = 0; i < mult; i++) createTrackingEmitter(entity, options, lifetime);
            } finally {
                // Reset in finally so that an exception during creation cannot leave every later
                // call skipped.
                torlavan$inside = false;
            }
        } else if (type == ParticleTypes.TOTEM_OF_UNDYING) {
            float mult = s.totemParticles;
            if (Math.abs(mult - 1f) < 0.01f) return;
            ci.cancel();
            // Lifetime 30 at 1.5 becomes 45. At 0 the life is 0, and because the original is
            // already cancelled, no totem emitter is created.
            int life = Math.round(lifetime * mult);
            if (life <= 0) return;
            torlavan$inside = true;
            try {
                createTrackingEmitter(entity, options, life);
            } finally {
                torlavan$inside = false;
            }
        }
    }
}
