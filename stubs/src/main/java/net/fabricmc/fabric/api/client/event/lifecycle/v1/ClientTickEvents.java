/*
 * Stand-in for Fabric API's ClientTickEvents: END_CLIENT_TICK, fired by the client at the end of
 * every tick.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {

    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> mc -> {
        for (EndTick l : listeners) l.onEndTick(mc);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
