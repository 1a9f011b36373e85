/*
 * Stand-in for Minecraft's ItemInHandRenderer: in first person, the items in the local player's
 * hands. Each is posed at its place in view (main hand right, off hand left, below and in front of
 * the eyes; view space looks along -z) and submitted to the collector as an item; nothing is drawn.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {

    public void renderHandsWithItems(float partialTick, PoseStack pose, SubmitNodeCollector out, LocalPlayer player, int light) {
        renderArmWithItem(player, partialTick, InteractionHand.MAIN_HAND, player.getMainHandItem(), pose, out, light);
        renderArmWithItem(player, partialTick, InteractionHand.OFF_HAND, player.getOffhandItem(), pose, out, light);
    }

    private void renderArmWithItem(LocalPlayer player, float partialTick, InteractionHand hand, ItemStack stack,
                                   PoseStack pose, SubmitNodeCollector out, int light) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(hand == InteractionHand.MAIN_HAND ? 0.5f : -0.5f, -0.5f, -0.75f);
        renderItem(stack, pose, out, light);
        pose.popPose();
    }

    public void renderItem(ItemStack stack, PoseStack pose, SubmitNodeCollector out, int light) {
        out.submitItem(pose, stack, light, OverlayTexture.NO_OVERLAY);
    }
}
