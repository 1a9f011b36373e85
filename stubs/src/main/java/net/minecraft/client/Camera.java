/*
 * Stand-in for Minecraft's Camera: where the view is, at the eyes of the entity it follows.
 */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Entity entity;

    public void setup(Entity entity) {
        this.entity = entity;
        this.position = entity.getEyePosition();
    }

    public Vec3 getPosition() { return position; }

    public Entity getEntity() { return entity; }
}
