/*
 * Stand-in for Minecraft's TextureManager: the textures registered by identifier, which GUI blits
 * look up. Registering over an identifier or releasing it closes the old texture.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {

    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /** The texture registered under the identifier, or null. */
    public DynamicTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
