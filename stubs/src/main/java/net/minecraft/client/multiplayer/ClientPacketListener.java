/*
 * Stand-in for Minecraft's ClientPacketListener: the connection to the open world, holding its
 * player list.
 */
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new ConcurrentHashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) { return players.get(id); }

    public void addPlayerInfo(PlayerInfo info) { players.put(info.getProfileId(), info); }
}
