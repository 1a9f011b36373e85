/*
 * Stand-in for Fabric API's HudElementRegistry: the HUD layers mods add, by identifier, drawn by
 * the HUD after its own parts in the order they were added.
 */
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {

    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static synchronized void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("HUD element already added: " + id);
        ELEMENTS.put(id, element);
    }

    /** Host: the added layers, first added first. */
    public static synchronized List<HudElement> elements() {
        return new ArrayList<>(ELEMENTS.values());
    }
}
