/*
 * Stand-in for Minecraft's CharacterEvent: one typed character (a Unicode code point) and the
 * modifiers held while typing it.
 */
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
