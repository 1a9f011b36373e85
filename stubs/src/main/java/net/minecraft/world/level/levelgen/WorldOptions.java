/*
 * Stand-in for Minecraft's WorldOptions: the seed of a new world.
 */
package net.minecraft.world.level.levelgen;

import java.util.concurrent.ThreadLocalRandom;

public final class WorldOptions {
    private final long seed;

    public WorldOptions(long seed) {
        this.seed = seed;
    }

    public static WorldOptions defaultWithRandomSeed() {
        return new WorldOptions(ThreadLocalRandom.current().nextLong());
    }

    public long seed() { return seed; }
}
