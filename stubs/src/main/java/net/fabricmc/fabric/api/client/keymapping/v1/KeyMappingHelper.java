/*
 * Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the client's options,
 * where a binding saved in options.txt replaces its default key.
 */
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings()) {
            if (k.getName().equals(mapping.getName())) {
                throw new IllegalArgumentException("key mapping already registered: " + mapping.getName());
            }
        }
        Minecraft.getInstance().options.addKeyMapping(mapping);
        return mapping;
    }
}
