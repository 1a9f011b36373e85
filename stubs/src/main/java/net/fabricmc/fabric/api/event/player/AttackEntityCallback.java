/*
 * Stand-in for Fabric API's AttackEntityCallback: fired when the player attacks an entity. The
 * first listener that answers other than PASS decides; PASS from all lets the attack go on.
 */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

@FunctionalInterface
public interface AttackEntityCallback {

    Event<AttackEntityCallback> EVENT = new Event<>(listeners -> (player, level, hand, entity, hit) -> {
        for (AttackEntityCallback l : listeners) {
            InteractionResult r = l.interact(player, level, hand, entity, hit);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
