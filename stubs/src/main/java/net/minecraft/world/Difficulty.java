/*
 * Stand-in for Minecraft's Difficulty: the difficulty a world is created with.
 */
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
