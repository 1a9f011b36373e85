/*
 * Stand-in for Minecraft's Entity: something in a level with an id, a position, a rotation (yaw 0
 * looks south, +z; pitch positive looks down), a box of its width and height around its feet and
 * the ticks it still burns.
 */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width;
    private final float height;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround = true;
    private boolean removed;
    private int remainingFireTicks;
    public int tickCount;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getBbWidth() { return width; }

    public float getBbHeight() { return height; }

    public AABB getBoundingBox() {
        double r = width / 2.0;
        return new AABB(position.x - r, position.y, position.z - r, position.x + r, position.y + height, position.z + r);
    }

    public float getEyeHeight() { return height * 0.85f; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    /** Unit vector of the view direction from yaw and pitch. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double h = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * h, -Math.sin(pitch), Math.cos(yaw) * h);
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isRemoved() { return removed; }

    /** Marks the entity for removal; the level drops it on its next tick. */
    public void discard() { removed = true; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id + position; }
}
