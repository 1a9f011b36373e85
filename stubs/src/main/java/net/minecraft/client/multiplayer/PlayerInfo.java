/*
 * Stand-in for Minecraft's PlayerInfo: a player-list entry with its latency in milliseconds.
 */
package net.minecraft.client.multiplayer;

import java.util.UUID;

public class PlayerInfo {
    private final UUID profileId;
    private int latency;

    public PlayerInfo(UUID profileId, int latency) {
        this.profileId = profileId;
        this.latency = latency;
    }

    public UUID getProfileId() { return profileId; }

    public int getLatency() { return latency; }

    public void setLatency(int latency) { this.latency = latency; }
}
