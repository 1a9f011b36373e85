/*
 * Stand-in for Minecraft's MobEffectUtil: an effect's remaining time as m:ss text.
 */
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {}

    public static Component formatDuration(MobEffectInstance effect, float multiplier, float tickrate) {
        int seconds = (int) Math.floor(effect.getDuration() * multiplier / tickrate);
        return Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
