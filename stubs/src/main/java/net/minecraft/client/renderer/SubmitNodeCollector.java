/*
 * Stand-in for Minecraft's SubmitNodeCollector: collects what a frame would draw. Custom geometry
 * is run at once against a recording vertex consumer, so each submission keeps its render type
 * and the vertices in world units after the pose (a list tests read); items are kept with their
 * stack, pose and overlay.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {

    /** Writes geometry under the given pose into the consumer. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float nx, float ny, float nz) {}

    public record Submission(RenderType type, List<Vertex> vertices) {}

    /** An item's model under pose; overlay picks the overlay texture's column and row. */
    public record ItemSubmission(ItemStack stack, Matrix4f pose, int light, int overlay) {
        @Override
        public String toString() {
            Vector3f at = pose.getTranslation(new Vector3f());
            return String.format(java.util.Locale.ROOT, "%s at (%.2f %.2f %.2f) scale %.2f overlay row %d",
                    stack, at.x, at.y, at.z, pose.getScale(new Vector3f()).x, overlay >>> 16);
        }
    }

    private final List<Submission> submissions = new ArrayList<>();
    private final List<ItemSubmission> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        Recorder rec = new Recorder();
        renderer.render(pose.last().copy(), rec);
        rec.finish();
        submissions.add(new Submission(type, List.copyOf(rec.vertices)));
    }

    public void submitItem(PoseStack pose, ItemStack stack, int light, int overlay) {
        items.add(new ItemSubmission(stack, new Matrix4f(pose.last().pose()), light, overlay));
    }

    /** Host: everything submitted, in order. */
    public List<Submission> submissions() { return List.copyOf(submissions); }

    /** Host: the items submitted, in order. */
    public List<ItemSubmission> items() { return List.copyOf(items); }

    /** Gathers the attributes of each vertex until the next one starts. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();
        private boolean open;
        private float x, y, z, u, v, nx, ny, nz;
        private int color = 0xFFFFFFFF, overlay, light;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            finish();
            open = true;
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) { color = argb; return this; }

        @Override
        public VertexConsumer setUv(float u, float v) { this.u = u; this.v = v; return this; }

        @Override
        public VertexConsumer setOverlay(int overlay) { this.overlay = overlay; return this; }

        @Override
        public VertexConsumer setLight(int light) { this.light = light; return this; }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }

        void finish() {
            if (open) vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, nx, ny, nz));
            open = false;
        }
    }
}
