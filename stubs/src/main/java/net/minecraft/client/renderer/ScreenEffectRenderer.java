/*
 * Stand-in for Minecraft's ScreenEffectRenderer: what is laid over the view in first person, here
 * the fire overlay while the player burns: two flame quads in screen space (x and y -1..1, left
 * and right, turned a little inwards), submitted to the collector as geometry.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.joml.Quaternionf;

public class ScreenEffectRenderer {
    private static final RenderType FIRE = RenderTypes.fireScreenEffect(Identifier.withDefaultNamespace("block/fire_1"));

    public void renderScreenEffect(LocalPlayer player, SubmitNodeCollector out) {
        if (player.isOnFire()) renderFire(new PoseStack(), out);
    }

    private static void renderFire(PoseStack pose, SubmitNodeCollector out) {
        int color = ARGB.white(0.9f);
        for (int side = -1; side <= 1; side += 2) {
            pose.pushPose();
            pose.translate(side * 0.25f, -0.3f, 0f);
            pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(side * -10f)));
            out.submitCustomGeometry(pose, FIRE, (p, vc) -> {
                vc.addVertex(p, -0.5f, -0.5f, -0.5f).setUv(0f, 1f).setColor(color);
                vc.addVertex(p, 0.5f, -0.5f, -0.5f).setUv(1f, 1f).setColor(color);
                vc.addVertex(p, 0.5f, 0.5f, -0.5f).setUv(1f, 0f).setColor(color);
                vc.addVertex(p, -0.5f, 0.5f, -0.5f).setUv(0f, 0f).setColor(color);
            });
            pose.popPose();
        }
    }
}
