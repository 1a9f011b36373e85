/*
 * Stand-in for Minecraft's SkyRenderState: what the sky renderer extracted for one frame.
 */
package net.minecraft.client.renderer.state.level;

public class SkyRenderState {
    /** ARGB. */
    public int skyColor;
}
