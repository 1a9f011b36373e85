/*
 * Accessor interface exposing the DynamicTexture in OverlayTexture's texture field. Cast an
 * OverlayTexture to it and call torlavan$texture to get that object.
 */
package de.torlavan.styles.mixin;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Zugriff auf die Overlay-Textur ({@code DynamicTexture}) der {@link OverlayTexture}.
 */
@Mixin(OverlayTexture.class)
public interface OverlayTextureAccessor {

    @Accessor("texture")
    DynamicTexture torlavan$texture();
}
