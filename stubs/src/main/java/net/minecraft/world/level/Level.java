/*
 * Stand-in for Minecraft's Level: a world; the stand-in only has the client's (ClientLevel).
 */
package net.minecraft.world.level;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Level {

    public abstract boolean isClientSide();

    /** A totem kept the entity alive; the client shows it (particles, sound, item animation). */
    public void totemUsed(LivingEntity entity, ItemStack totem) {}
}
