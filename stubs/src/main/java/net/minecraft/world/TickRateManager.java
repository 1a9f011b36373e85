/*
 * Stand-in for Minecraft's TickRateManager: the level's ticks per second (20 unless changed).
 */
package net.minecraft.world;

public class TickRateManager {
    private float tickrate = 20f;

    public float tickrate() { return tickrate; }

    public void setTickRate(float tickrate) { this.tickrate = tickrate; }
}
