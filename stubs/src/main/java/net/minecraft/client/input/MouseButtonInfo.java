/*
 * Stand-in for Minecraft's MouseButtonInfo: which mouse button (GLFW number, 0 = left) and the
 * modifier keys held with it.
 */
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
