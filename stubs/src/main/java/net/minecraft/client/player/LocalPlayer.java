/*
 * Stand-in for Minecraft's LocalPlayer: the player this client steers. Outside screens the
 * movement keys walk it WALK_SPEED blocks a tick along its yaw and the jump key lifts it off the
 * ground (a critical hit needs that); its critical hits make a crit emitter on the target.
 */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public static final double WALK_SPEED = 0.2;
    /** Lifetime of the crit emitter, in ticks. */
    public static final int CRIT_TICKS = 3;

    public final ClientPacketListener connection;
    private double groundY;
    private double yd;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.connection = connection;
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (onGround()) groundY = y;
    }

    @Override
    public void crit(Entity target) {
        Minecraft.getInstance().particleEngine.createTrackingEmitter(target, ParticleTypes.CRIT, CRIT_TICKS);
    }

    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player != this) return;
        Options o = mc.options;
        boolean keys = mc.gui.screen() == null;
        double forward = keys ? (o.keyUp.isDown() ? 1 : 0) - (o.keyDown.isDown() ? 1 : 0) : 0;
        double strafe = keys ? (o.keyLeft.isDown() ? 1 : 0) - (o.keyRight.isDown() ? 1 : 0) : 0;
        double yaw = Math.toRadians(getYRot());
        double len = Math.sqrt(forward * forward + strafe * strafe);
        double dx = 0, dz = 0;
        if (len > 0) {
            // forward is (-sin yaw, cos yaw), left is (cos yaw, sin yaw)
            dx = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe) / len * WALK_SPEED;
            dz = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe) / len * WALK_SPEED;
        }
        if (onGround() && keys && o.keyJump.isDown()) {
            setOnGround(false);
            yd = 0.42;
        }
        Vec3 p = position();
        double y = p.y;
        if (!onGround()) {
            y += yd;
            yd = (yd - 0.08) * 0.98;
            if (y <= groundY) {
                y = groundY;
                yd = 0;
                setOnGround(true);
            }
        }
        if (dx != 0 || dz != 0 || y != p.y) setPos(p.x + dx, y, p.z + dz);
    }
}
