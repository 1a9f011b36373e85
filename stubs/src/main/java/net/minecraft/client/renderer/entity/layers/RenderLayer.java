/*
 * Stand-in for Minecraft's RenderLayer: extra geometry a living entity renderer submits after its
 * model, posed on the parent's model.
 */
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;

public abstract class RenderLayer<S, M> {
    private final RenderLayerParent<S, M> parent;

    protected RenderLayer(RenderLayerParent<S, M> parent) {
        this.parent = parent;
    }

    public M getParentModel() { return parent.getModel(); }

    /** yRot and xRot: the head's yaw relative to the body and its pitch, in degrees. */
    public abstract void submit(PoseStack pose, SubmitNodeCollector out, int light, S state, float yRot, float xRot);
}
