/*
 * Stand-in for Minecraft's Zombie: a plain mob, 0.6 x 1.95 with 20 health, to hit and kill.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {

    public Zombie(Level level) {
        super(level, 0.6f, 1.95f, 20f);
    }
}
