/*
 * Stand-in for Minecraft's GameType: the game mode a world is created with.
 */
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
