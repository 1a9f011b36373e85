/*
 * Stand-in for Minecraft's SimpleSoundInstance: one sound to play, where and how loud; a relative
 * one (UI) plays at the listener.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch,
                                  boolean relative, double x, double y, double z) {

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value(), SoundSource.UI, 0.25f, pitch, true, 0, 0, 0);
    }
}
