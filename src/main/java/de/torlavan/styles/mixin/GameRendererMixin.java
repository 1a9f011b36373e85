package de.torlavan.styles.mixin;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;

/** Leerer Platzhalter-Mixin. */
@Mixin(GameRenderer.class)
public class GameRendererMixin {
}
