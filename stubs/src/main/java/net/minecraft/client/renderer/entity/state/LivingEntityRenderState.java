/*
 * Stand-in for Minecraft's LivingEntityRenderState: what a living entity renderer reads of an
 * entity for one frame.
 */
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float bodyRot;
    /** Head yaw relative to the body, in degrees. */
    public float yRot;
    public float xRot;
}
