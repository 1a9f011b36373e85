/*
 * Stand-in for Minecraft's MobEffects: the effects the mod names.
 */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SPEED = effect("speed", 0x33EBFF);
    public static final Holder<MobEffect> STRENGTH = effect("strength", 0xFFC700);
    public static final Holder<MobEffect> FIRE_RESISTANCE = effect("fire_resistance", 0xFF9900);

    private static Holder<MobEffect> effect(String name, int color) {
        // These holders are direct, whereas Minecraft's are registry references.
        return Holder.direct(new MobEffect("effect.minecraft." + name, color));
    }
}
