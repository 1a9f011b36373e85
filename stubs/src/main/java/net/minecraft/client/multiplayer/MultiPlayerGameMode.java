/*
 * Stand-in for Minecraft's MultiPlayerGameMode: the local player's actions on the world. attack()
 * asks Fabric API's AttackEntityCallback first; only PASS lets the hit land.
 */
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final GameType gameType;

    public MultiPlayerGameMode(GameType gameType) {
        this.gameType = gameType;
    }

    public GameType getPlayerMode() { return gameType; }

    public void attack(Player player, Entity target) {
        InteractionResult r = AttackEntityCallback.EVENT.invoker().interact(player, player.level(),
                InteractionHand.MAIN_HAND, target, new EntityHitResult(target, target.position()));
        if (r != InteractionResult.PASS) return;
        player.attack(target);
    }
}
