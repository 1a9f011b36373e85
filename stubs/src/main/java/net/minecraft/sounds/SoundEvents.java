/*
 * Stand-in for Minecraft's SoundEvents: the sounds the mod plays. Some come as Holder, some as
 * plain SoundEvent, as the mod's callers expect.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent LIGHTNING_BOLT_THUNDER = event("entity.lightning_bolt.thunder");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));
    public static final SoundEvent PLAYER_LEVELUP = event("entity.player.levelup");
    public static final SoundEvent FIRECHARGE_USE = event("item.firecharge.use");
    public static final SoundEvent TOTEM_USE = event("item.totem.use");
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(event("particle.soul_escape"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(event("ui.button.click"));

    private static SoundEvent event(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
