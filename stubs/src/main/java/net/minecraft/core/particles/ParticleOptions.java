/*
 * Stand-in for Minecraft's ParticleOptions: what to spawn, naming its particle type.
 */
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
