/*
 * Stand-in for Minecraft's ParticleEngine: records every particle and every tracking emitter it
 * is asked for (a list tests read) and logs each; nothing is drawn.
 */
package net.minecraft.client.particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticleEngine {
    private static final Logger LOG = LoggerFactory.getLogger("Particles");

    /** An emitter that follows the entity for lifetime ticks. */
    public record Emitter(Entity entity, ParticleOptions options, int lifetime) {}

    public record Particle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}

    private final List<Emitter> emitters = new CopyOnWriteArrayList<>();
    private final List<Particle> particles = new CopyOnWriteArrayList<>();

    public void createTrackingEmitter(Entity entity, ParticleOptions options, int lifetime) {
        emitters.add(new Emitter(entity, options, lifetime));
        LOG.info("emitter {} on {} for {} ticks", options.getType(), entity, lifetime);
    }

    public void createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new Particle(options, x, y, z, xd, yd, zd));
        LOG.info("particle {} at ({}, {}, {})", options, fmt(x), fmt(y), fmt(z));
    }

    /** Host: the emitters made so far, oldest first. */
    public List<Emitter> emitters() { return List.copyOf(emitters); }

    /** Host: the particles spawned so far, oldest first. */
    public List<Particle> particles() { return List.copyOf(particles); }

    /** Host: forgets what was recorded. */
    public void clear() {
        emitters.clear();
        particles.clear();
    }

    private static String fmt(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }
}
