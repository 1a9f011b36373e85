/*
 * Stand-in for Minecraft's DustParticleOptions: a coloured dust particle (0xRRGGBB) of some size.
 */
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
    private final int color;
    private final float scale;

    public DustParticleOptions(int color, float scale) {
        this.color = color;
        // Scale is stored as given here, while Minecraft clamps it to 0.01..4.
        this.scale = scale;
    }

    public int getColor() { return color; }

    public float getScale() { return scale; }

    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }

    @Override
    public String toString() {
        return ParticleTypes.DUST + String.format("{color=#%06X, scale=%.1f}", color & 0xFFFFFF, scale);
    }
}
