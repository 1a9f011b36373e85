/*
 * Invoker interface exposing LivingEntityRenderer.addLayer. Cast a renderer to it to attach an
 * extra RenderLayer; it returns addLayer's boolean.
 */
package de.torlavan.styles.mixin;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Zugriff auf {@code LivingEntityRenderer.addLayer(...)}.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererInvoker {

    @Invoker("addLayer")
    boolean torlavan$addLayer(RenderLayer layer);
}
