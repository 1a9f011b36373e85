/*
 * Stand-in for Minecraft's WorldDataConfiguration: the data packs and features of a new world;
 * the stand-in knows only the default one.
 */
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {}

    @Override
    public String toString() { return "default"; }
}
