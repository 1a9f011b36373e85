/*
 * Stand-in for Minecraft's RenderType: how geometry is drawn, known by name and texture.
 */
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderType {
    private final String name;
    private final Identifier texture;

    public RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public String name() { return name; }

    public Identifier texture() { return texture; }

    @Override
    public String toString() { return name + "(" + texture + ")"; }
}
