/*
 * Stand-in for Minecraft's SharedConstants: the version of the game the stand-ins play.
 */
package net.minecraft;

public final class SharedConstants {

    private static final WorldVersion CURRENT = new WorldVersion("1.21.11");

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}
