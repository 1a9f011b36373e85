/*
 * Stand-in for Minecraft's WorldPresets: the normal world's dimensions.
 */
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {}

    /**
     * Ignores registries; Minecraft reads the normal preset from them.
     */
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        return new WorldDimensions("normal");
    }
}
