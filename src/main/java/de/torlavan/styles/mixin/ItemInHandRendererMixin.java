/*
 * Poses the items in first person by the hand settings: each hand's X/Y/Z offset and scale, then
 * per item a shield lower and smaller, golden apples, ender pearls and totems scaled. A shield also
 * goes through PvpHooks.markOwnShield, and the overlay of the next item drawn through
 * PvpHooks.shieldOverlay, so the own shield on cooldown reads the shield row of the overlay texture.
 */
package de.torlavan.styles.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.torlavan.styles.pvp.PvpHooks;
import de.torlavan.styles.pvp.PvpSettings;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hand-Items: Größe und Versatz je Hand, Schild, Goldäpfel, Enderperlen und Totem. */
@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {

    @Inject(method = "renderArmWithItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem"))
    private void torlavan$hands(LocalPlayer player, float partialTick, InteractionHand hand, ItemStack stack,
            PoseStack pose, SubmitNodeCollector out, int light, CallbackInfo ci) {
        PvpSettings s = PvpSettings.get();
        boolean main = hand == InteractionHand.MAIN_HAND;
        float scale = main ? s.mainScale : s.offScale;
        pose.translate(main ? s.mainX : s.offX, main ? s.mainY : s.offY, main ? s.mainZ : s.offZ);
        if (stack.is(Items.SHIELD)) {
            pose.translate(0f, -s.shieldY, 0f); // Schild tiefer
            scale *= s.shieldScale;
            PvpHooks.markOwnShield(stack);
        } else if (stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            scale *= s.gappleScale;
        } else if (stack.is(Items.ENDER_PEARL)) {
            scale *= s.pearlScale;
        } else if (stack.is(Items.TOTEM_OF_UNDYING)) {
            scale *= s.totemHandScale;
        }
        pose.scale(scale, scale, scale);
    }

    // Eigenes Schild mit Abklingzeit: Zeile SHIELD_ROW der Overlay-Textur statt des Vanilla-Overlays.
    @ModifyArg(method = "renderItem", index = 3, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitItem"))
    private int torlavan$shieldRow(int overlay) {
        return PvpHooks.shieldOverlay(overlay);
    }
}
