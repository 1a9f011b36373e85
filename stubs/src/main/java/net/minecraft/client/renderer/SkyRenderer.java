/*
 * Stand-in for Minecraft's SkyRenderer: extracts the sky colour for a frame, a plain day blue.
 */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;

public class SkyRenderer {
    public static final int DAY_SKY = 0xFF78A7FF;

    public void extractRenderState(ClientLevel level, float partialTick, Camera camera, SkyRenderState state) {
        state.skyColor = DAY_SKY;
    }
}
