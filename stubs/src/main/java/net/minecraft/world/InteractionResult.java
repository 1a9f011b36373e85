/*
 * Stand-in for Minecraft's InteractionResult: the answer of an interaction or attack listener.
 */
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    FAIL,
    PASS
}
