/*
 * Stand-in for Minecraft's AvatarRenderer: the renderer of players; makes a player's render
 * state and poses the player model before its layers are submitted.
 */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Builds a player's render state from its current position and rotations without interpolating
 * them (only age uses partialTick); submit poses the model before the parent submits.
 */
public class AvatarRenderer extends LivingEntityRenderer<AvatarRenderState, PlayerModel> {

    public AvatarRenderer() {
        super(new PlayerModel());
    }

    public AvatarRenderState createRenderState(Player player, float partialTick) {
        AvatarRenderState s = new AvatarRenderState();
        Vec3 p = player.position();
        s.x = p.x;
        s.y = p.y;
        s.z = p.z;
        s.id = player.getId();
        s.ageInTicks = player.tickCount + partialTick;
        s.bodyRot = player.yBodyRot;
        s.yRot = player.getYHeadRot() - player.yBodyRot;
        s.xRot = player.getXRot();
        return s;
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector out, int light) {
        model.setupAnim(state);
        super.submit(state, pose, out, light);
    }
}
