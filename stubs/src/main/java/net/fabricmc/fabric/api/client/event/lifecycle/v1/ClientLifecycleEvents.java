/*
 * Stand-in for Fabric API's ClientLifecycleEvents: CLIENT_STARTED, fired by the launcher once the
 * client is set up and the entrypoints have run.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {

    private ClientLifecycleEvents() {}

    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>(listeners -> mc -> {
        for (ClientStarted l : listeners) l.onClientStarted(mc);
    });

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }
}
