/*
 * Stand-in for Minecraft's WorldDimensions: the dimensions of a new world, known by the preset
 * they come from.
 */
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String preset) {}
