/*
 * Stand-in for Minecraft's RenderLayerParent: the renderer a layer belongs to, giving its model.
 */
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
