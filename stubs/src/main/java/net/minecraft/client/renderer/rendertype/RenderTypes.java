/*
 * Stand-in for Minecraft's RenderTypes: the render types the mod and the stand-in renderers ask for.
 */
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityTranslucent(Identifier texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType fireScreenEffect(Identifier texture) {
        return new RenderType("fire_screen_effect", texture);
    }
}
