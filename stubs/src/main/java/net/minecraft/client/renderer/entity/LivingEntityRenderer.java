/*
 * Stand-in for Minecraft's LivingEntityRenderer: holds an entity's model and its render layers
 * and submits the layers for one render state, posed in model space (turned by the body yaw,
 * y down, origin at the top of the body).
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<S extends LivingEntityRenderState, M> implements RenderLayerParent<S, M> {
    protected final M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() { return model; }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector out, int light) {
        pose.pushPose();
        pose.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - state.bodyRot)));
        pose.scale(-1f, -1f, 1f);
        pose.translate(0f, -1.501f, 0f);
        for (RenderLayer<S, M> layer : layers) layer.submit(pose, out, light, state, state.yRot, state.xRot);
        pose.popPose();
    }
}
