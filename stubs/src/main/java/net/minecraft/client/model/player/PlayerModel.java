/*
 * Stand-in for Minecraft's PlayerModel: the parts of the player model that layers attach to; the
 * head turns with the render state.
 */
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel {
    public final ModelPart head = new ModelPart();
    public final ModelPart body = new ModelPart();

    public void setupAnim(AvatarRenderState state) {
        head.yRot = (float) Math.toRadians(state.yRot);
        head.xRot = (float) Math.toRadians(state.xRot);
    }
}
