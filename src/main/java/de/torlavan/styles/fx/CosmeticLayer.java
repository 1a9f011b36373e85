/*
 * Render layer that adds hat and wing geometry to the local player's avatar. submit filters by
 * entity id. draw reads the chosen hat and wing indices from PvpSettings.get() and moves the pose
 * onto the model's head or body. emit then hands each piece to the collector as custom geometry,
 * drawn with one translucent white-textured render type. An index of 0, or one past the end of the
 * Cosmetics arrays, draws nothing for that piece.
 */
package de.torlavan.styles.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/**
 * Zeichnet die Hut-/Flügel-Geometrie am eigenen Spieler.
 */
public class CosmeticLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /** Weiße Textur, damit die Vertex-Farbe von Hut/Flügel die sichtbare Farbe bestimmt. */
    private static final Identifier WHITE =
            Identifier.fromNamespaceAndPath(TorlavanStyles.MOD_ID, "textures/cosmetic/white.png");

    public CosmeticLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) { super(parent); }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector out, int light, AvatarRenderState st, float yRot, float xRot) {
        // Only the avatar whose id matches the local player's entity id gets cosmetics. With no
        // player loaded, nothing is drawn.
        if (isMe(st.id)) draw(pose, out, light, st.ageInTicks);
    }

    private static void emit(PoseStack pose, SubmitNodeCollector out, Geometry g) {
        out.submitCustomGeometry(pose, type(), g::draw);
    }

    /** Einheitlicher Render-Typ für Hut und Flügel (weiße Textur, transparent). */
    private static RenderType type() {
        return RenderTypes.entityTranslucent(WHITE);
    }

    private static boolean isMe(int id) {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && p.getId() == id;
    }

    private void draw(PoseStack ps, SubmitNodeCollector out, int light, float age) {
        PvpSettings s = PvpSettings.get();
        int hat = s.hat, wings = s.wings;
        PlayerModel m = getParentModel();
        // Hut: an den Kopf gebunden (folgt Nicken/Bewegung).
        if (hat > 0 && hat < Cosmetics.HATS.length) {
            ps.pushPose();
            m.head.translateAndRotate(ps);
            // Scaling by 1/16 means each unit the hat geometry emits is a sixteenth of the head
            // part's transformed unit.
            ps.scale(1f / 16f, 1f / 16f, 1f / 16f);
            emit(ps, out, (pose, vc) -> Cosmetics.hat(hat, pose, vc, light, age));
            ps.popPose();
        }
        // Flügel: je Seite leicht V-förmig ausgestellt und auf-/abschlagend.
        if (wings > 0 && wings < Cosmetics.WINGS.length) {
            // flap swings between -14 and 14 degrees with a period of about 52 ticks (2π / 0.12).
            // At age 0 it is 0, so each wing is turned out 28 degrees and tilted 12 degrees.
            float flap = (float) Math.sin(age * 0.12) * 14f;
            // side is -1 and then 1, and multiplying offsets and angles by it mirrors one wing
            // onto the other. Each side gets its own push and pop so the transforms don't stack.
            for (int side = -1; side <= 1; side += 2) {
                // The lambda needs an effectively final copy of the loop variable.
                final int sd = side;
                ps.pushPose();
                m.body.translateAndRotate(ps);
                ps.scale(1f / 16f, 1f / 16f, 1f / 16f);
                ps.translate(sd * 1f, 2.5f, 2.3f);   // am Rücken
                Quaternionf rot = new Quaternionf()
                        .rotateY((float) Math.toRadians(sd * -(28f + flap)))
                        .rotateZ((float) Math.toRadians(sd * -12));
                ps.mulPose(rot);
                emit(ps, out, (pose, vc) -> Cosmetics.wing(wings, sd, pose, vc, light));
                ps.popPose();
            }
        }
    }

    /**
     * Lambdas for hat and wing have this shape, and emit forwards them to submitCustomGeometry as
     * g::draw.
     */
    private interface Geometry { void draw(PoseStack.Pose pose, VertexConsumer vc); }
}
