/*
 * Stand-in for Minecraft's WorldVersion: a game version by its name, e.g. "1.21.11".
 */
package net.minecraft;

public record WorldVersion(String name) {
}
