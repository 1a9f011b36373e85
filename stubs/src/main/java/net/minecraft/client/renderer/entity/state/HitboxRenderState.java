/*
 * Stand-in for Minecraft's HitboxRenderState: one hitbox to outline, its box, offset and colour
 * (0..1 channels) as the renderer made it.
 */
package net.minecraft.client.renderer.entity.state;

/**
 * Holds a box's corners, offset and colour channels as given, with no checks; toString prints
 * corners at two decimals and colour at three, leaving the offset out.
 */
public class HitboxRenderState {
    private final double x0;
    private final double y0;
    private final double z0;
    private final double x1;
    private final double y1;
    private final double z1;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float red;
    private final float green;
    private final float blue;

    public HitboxRenderState(double x0, double y0, double z0, double x1, double y1, double z1,
                             float offsetX, float offsetY, float offsetZ, float red, float green, float blue) {
        this.x0 = x0;
        this.y0 = y0;
        this.z0 = z0;
        this.x1 = x1;
        this.y1 = y1;
        this.z1 = z1;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public double x0() { return x0; }

    public double y0() { return y0; }

    public double z0() { return z0; }

    public double x1() { return x1; }

    public double y1() { return y1; }

    public double z1() { return z1; }

    public float offsetX() { return offsetX; }

    public float offsetY() { return offsetY; }

    public float offsetZ() { return offsetZ; }

    public float red() { return red; }

    public float green() { return green; }

    public float blue() { return blue; }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "hitbox [%.2f %.2f %.2f -> %.2f %.2f %.2f] colour %.3f %.3f %.3f",
                x0, y0, z0, x1, y1, z1, red, green, blue);
    }
}
