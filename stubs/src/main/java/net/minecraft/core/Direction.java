/*
 * Stand-in for Minecraft's Direction: the six axis directions; an entity faces one of the four
 * horizontal ones by its yaw (0 = south, 90 = west, 180 = north, 270 = east).
 */
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** The horizontal direction nearest to the given yaw in degrees. */
    public static Direction fromYRot(double yRot) {
        return BY_YAW[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }
}
