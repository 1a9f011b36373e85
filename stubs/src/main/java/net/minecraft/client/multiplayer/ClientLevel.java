/*
 * Stand-in for Minecraft's ClientLevel: the open world on the client. It holds the entities by id
 * and ticks them (dead ones drop out once removed); particles go to the client's ParticleEngine
 * and sounds to its SoundManager, which record and log them. pick() finds the entity a viewer
 * looks at.
 */
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientLevel extends Level {
    private static final Logger LOG = LoggerFactory.getLogger("World");
    /** Lifetime of the totem emitter, in ticks. */
    public static final int TOTEM_TICKS = 30;

    private final String name;
    private final Map<Integer, Entity> entities = new ConcurrentSkipListMap<>();
    private final TickRateManager tickRateManager = new TickRateManager();
    private long gameTime;

    public ClientLevel(String name) {
        this.name = name;
    }

    /** The save folder's name. */
    public String name() { return name; }

    @Override
    public boolean isClientSide() { return true; }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        LOG.info("{} added to {}", entity, name);
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public Iterable<Entity> entitiesForRendering() { return entities.values(); }

    public long getGameTime() { return gameTime; }

    public TickRateManager tickRateManager() { return tickRateManager; }

    public void tick() {
        gameTime++;
        for (Entity e : entities.values()) {
            e.tick();
            if (e.isRemoved()) {
                entities.remove(e.getId());
                LOG.info("{} removed from {}", e, name);
            }
        }
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager()
                .play(new SimpleSoundInstance(sound, source, volume, pitch, false, x, y, z));
    }

    @Override
    public void totemUsed(LivingEntity entity, ItemStack totem) {
        Minecraft mc = Minecraft.getInstance();
        mc.particleEngine.createTrackingEmitter(entity, ParticleTypes.TOTEM_OF_UNDYING, TOTEM_TICKS);
        Vec3 p = entity.position();
        playLocalSound(p.x, p.y, p.z, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1f, 1f, false);
        if (entity == mc.player) mc.gameRenderer.displayItemActivation(totem);
    }

    /** The nearest living entity other than the viewer whose box its line of sight meets within reach. */
    public Entity pick(Entity viewer, double reach) {
        Vec3 from = viewer.getEyePosition();
        Vec3 dir = viewer.getLookAngle();
        Entity best = null;
        double bestT = reach;
        for (Entity e : entities.values()) {
            if (e == viewer || !(e instanceof LivingEntity l) || l.isDeadOrDying()) continue;
            double t = clip(e.getBoundingBox(), from, dir, reach);
            if (t >= 0 && t <= bestT) {
                best = e;
                bestT = t;
            }
        }
        return best;
    }

    /** Distance along dir at which the ray enters the box, or -1 if it misses within max. */
    private static double clip(AABB b, Vec3 from, Vec3 dir, double max) {
        double[] o = {from.x, from.y, from.z};
        double[] d = {dir.x, dir.y, dir.z};
        double[] lo = {b.minX, b.minY, b.minZ};
        double[] hi = {b.maxX, b.maxY, b.maxZ};
        double tMin = 0, tMax = max;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return -1;
        }
        return tMin;
    }
}
