/*
 * Stand-in for Minecraft's RemotePlayer: another player in the client's level.
 */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {

    public RemotePlayer(ClientLevel level) {
        super(level);
    }
}
