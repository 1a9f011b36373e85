/*
 * Drives client-side combat effects. An attack hook records hit times, reach and combo for the
 * local player. An end-of-tick hook reads those records together with PvpSettings to spawn kill,
 * aura and trail particles. The HIT map is the state shared between the two hooks: onAttack fills
 * it, and tick() empties it when an entity dies or its entry ages past KILL_WINDOW. None of this
 * runs until register() has been called.
 */
package de.torlavan.styles.fx;

import de.torlavan.styles.pvp.PvpSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Partikel- und Kill-Effekte, rein clientseitig. */
public final class Fx {
  private Fx() {}

  /**
   * Maps an entity id to the wall-clock millisecond of the local player's last hit on that entity.
   */
  private static final Map<Integer, Long> HIT = new HashMap<>();
  /**
   * Milliseconds after the last hit during which a death still counts as a kill.
   */
  private static final long KILL_WINDOW = 4000L;

  public static double lastReach = -1;   // Abstand Auge – nächster Hitbox-Punkt beim letzten Angriff
  public static int combo = 0;           // Hits gegen dasselbe Ziel kurz hintereinander
  /**
   * Entity id of the last attack target; -1 before any attack has happened.
   */
  private static int comboTarget = -1;
  private static long comboTime = 0;
  public static double speed = 0;        // grobe horizontale Spielergeschwindigkeit (Blöcke/s)
  private static Vec3 lastPos = null;
  private static int tick = 0;

  public static void register() {
    // Only the local player's own attacks on the client side are recorded. Returning PASS lets the
    // attack proceed as normal.
    AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
      if (level.isClientSide() && player == Minecraft.getInstance().player) onAttack(player, entity);
      return InteractionResult.PASS;
    });
    ClientTickEvents.END_CLIENT_TICK.register(Fx::tick);
  }

  private static void onAttack(Player player, Entity target) {
    long now = System.currentTimeMillis();
    HIT.put(target.getId(), now);
    // Reichweite: Abstand zwischen Augenposition und nächstem Punkt der Hitbox des Ziels
    Vec3 eye = player.getEyePosition();
    AABB b = target.getBoundingBox();
    // Clamping the eye position into the box gives the point of the box closest to the eye. If the
    // eye is inside the box, the distance is 0.
    double cx = Math.max(b.minX, Math.min(eye.x, b.maxX));
    double cy = Math.max(b.minY, Math.min(eye.y, b.maxY));
    double cz = Math.max(b.minZ, Math.min(eye.z, b.maxZ));
    lastReach = eye.distanceTo(new Vec3(cx, cy, cz));
    // A hit on the same entity within 2500 ms of the previous one raises combo. Any other hit
    // restarts it at 1.
    if (target.getId() == comboTarget && now - comboTime < 2500) combo++; else combo = 1;
    comboTarget = target.getId();
    comboTime = now;
  }

  private static void tick(Minecraft mc) {
    ClientLevel level = mc.level;
    LocalPlayer player = mc.player;
    // Without a world or player, all tracked state is reset so nothing carries over. comboTime is
    // kept, but combo is set to 0 anyway.
    if (level == null || player == null) { HIT.clear(); lastPos = null; speed = 0; combo = 0; return; }
    tick++;
    long now = System.currentTimeMillis();
    // Taking damage, or going 2500 ms without an attack, ends the combo.
    if (player.hurtTime > 0 || now - comboTime > 2500) combo = 0;

    // Geschwindigkeit (grobe Glättung aus der Positionsdifferenz)
    Vec3 pos = player.position();
    if (lastPos != null) {
      double dx = pos.x - lastPos.x, dz = pos.z - lastPos.z;
      // Horizontal distance per tick times 20 gives blocks per second, which is blended in at 30%
      // of the new value. At a steady 0.2 blocks per tick the target is 4, so from rest the value
      // goes 1.2, then 2.04, approaching 4.
      speed = speed * 0.7 + Math.sqrt(dx * dx + dz * dz) * 20.0 * 0.3;
    }
    lastPos = pos;

    PvpSettings s = PvpSettings.get();

    // Kill-Effekte für getroffene-und-gestorbene Entitäten
    Iterator<Map.Entry<Integer, Long>> it = HIT.entrySet().iterator();
    while (it.hasNext()) {
      var e = it.next();
      // Entries older than KILL_WINDOW are dropped. An entity that the level no longer returns
      // stays in the map until then.
      if (now - e.getValue() > KILL_WINDOW) { it.remove(); continue; }
      Entity ent = level.getEntity(e.getKey());
      if (ent instanceof LivingEntity living && living.isDeadOrDying()) {
        // The entry is removed before the players-only filter, so each dead entry is handled
        // exactly once whether or not an effect plays.
        it.remove();
        if (s.killPlayersOnly && !(ent instanceof Player)) continue;
        playKill(level, ent.position(), ent.getBbHeight(), KillEffect.of(s.killEffect), s.killSound);
      }
    }

    // Aura
    FxStyle aura = FxStyle.of(s.aura);
    // Runs only outside first-person and only on every second tick. Two particles sit opposite
    // each other on a circle of radius 0.75 that turns 0.25 radians per tick. Their height swings
    // between 0.15 and 1.75 above the feet.
    if (aura != FxStyle.OFF && !mc.options.getCameraType().isFirstPerson() && tick % 2 == 0) {
      double a = tick * 0.25;
      for (int i = 0; i < 2; i++) {
        double ang = a + i * Math.PI;
        level.addParticle(aura.particle(),
          pos.x + Math.cos(ang) * 0.75, pos.y + 0.15 + (Math.sin(tick * 0.1) + 1.0) * 0.8,
          pos.z + Math.sin(ang) * 0.75, 0, 0.01, 0);
      }
    }

    // Lauf-Trail am Boden
    FxStyle trail = FxStyle.of(s.trail);
    // Needs a smoothed speed above 1 block per second and ground contact. It spawns one particle
    // every second tick, within 0.15 of the feet.
    if (trail != FxStyle.OFF && speed > 1.0 && player.onGround() && tick % 2 == 0) {
      level.addParticle(trail.particle(),
        pos.x + (Math.random() - 0.5) * 0.3, pos.y + 0.1, pos.z + (Math.random() - 0.5) * 0.3, 0, 0.02, 0);
    }
  }

  /** Spielt den Kill-Effekt an der Position ab (Partikel, optional mit Sound). */
  public static void playKill(ClientLevel level, Vec3 p, float height, KillEffect fx, boolean sound) {
    if (fx == KillEffect.OFF) return;
    // y is the vertical middle of the entity. Every effect uses it except the lightning column,
    // which starts at p.y.
    double y = p.y + height / 2.0f;
    switch (fx) {
      case LIGHTNING -> {
        // Builds a column of 40 sparks 0.35 apart, reaching up to 13.65 above the position, with
        // an end-rod particle on every third step.
        for (int i = 0; i < 40; i++) {
          double h = i * 0.35;
          level.addParticle(ParticleTypes.ELECTRIC_SPARK,
            p.x + (Math.random() - 0.5) * 0.4, p.y + h, p.z + (Math.random() - 0.5) * 0.4, 0, 0, 0);
          if (i % 3 == 0) level.addParticle(ParticleTypes.END_ROD, p.x, p.y + h, p.z, 0, 0, 0);
        }
        if (sound) sound(level, p, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.6f, 1.2f);
      }
      case EXPLOSION -> {
        level.addParticle(ParticleTypes.EXPLOSION_EMITTER, p.x, y, p.z, 0, 0, 0);
        if (sound) sound(level, p, SoundEvents.GENERIC_EXPLODE, 0.7f, 1.1f);
      }
      case HEARTS -> burst(level, p.x, y, p.z, ParticleTypes.HEART, 14, 0.6, sound ? SoundEvents.PLAYER_LEVELUP : null);
      case FLAMES -> burst(level, p.x, y, p.z, ParticleTypes.FLAME, 50, 0.15, sound ? SoundEvents.FIRECHARGE_USE : null);
      case TOTEM -> burst(level, p.x, y, p.z, ParticleTypes.TOTEM_OF_UNDYING, 70, 0.45, sound ? SoundEvents.TOTEM_USE : null);
      case SOULS -> burst(level, p.x, y, p.z, ParticleTypes.SOUL_FIRE_FLAME, 50, 0.12, sound ? SoundEvents.SOUL_ESCAPE : null);
      case TORLAVAN -> burst(level, p.x, y, p.z, FxStyle.TORLAVAN.particle(), 60, 0.3, sound ? SoundEvents.PLAYER_LEVELUP : null);
      default -> {}
    }
  }

  private static void burst(ClientLevel level, double x, double y, double z,
                            ParticleOptions particle, int n, double speed, Object sound) {
    for (int i = 0; i < n; i++) {
      // Horizontal velocity lies within ±speed and vertical velocity between 0 and 1.5 × speed.
      // Each particle also starts displaced by its own velocity, using only half of the vertical
      // part.
      double vx = (Math.random() - 0.5) * 2 * speed, vy = Math.random() * speed * 1.5, vz = (Math.random() - 0.5) * 2 * speed;
      level.addParticle(particle, x + vx, y + vy * 0.5, z + vz, vx, vy, vz);
    }
    if (sound != null) sound(level, new Vec3(x, y, z), sound, 0.8f, 1.0f);
  }

  // SoundEvents liefert teils Holder, teils direkte SoundEvents
  private static void sound(ClientLevel level, Vec3 p, Object ev, float vol, float pitch) {
    // ev must be a SoundEvent or a Holder of one; anything else fails the cast.
    SoundEvent se = ev instanceof Holder<?> h ? (SoundEvent) h.value() : (SoundEvent) ev;
    level.playLocalSound(p.x, p.y, p.z, se, SoundSource.PLAYERS, vol, pitch, false);
  }
}
