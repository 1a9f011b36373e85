/*
 * Stand-in for Minecraft's SoundManager: records every sound played (a list tests read) and logs
 * it; nothing is heard.
 */
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOG = LoggerFactory.getLogger("Sounds");

    private final List<SimpleSoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
        if (sound.relative()) {
            LOG.info("sound {} ({}, volume {}, pitch {})", sound.sound(), sound.source(), sound.volume(), sound.pitch());
        } else {
            LOG.info("sound {} ({}, volume {}, pitch {}) at ({}, {}, {})", sound.sound(), sound.source(),
                    sound.volume(), sound.pitch(), fmt(sound.x()), fmt(sound.y()), fmt(sound.z()));
        }
    }

    /** Host: the sounds played so far, oldest first. */
    public List<SimpleSoundInstance> played() { return List.copyOf(played); }

    /** Host: forgets what was recorded. */
    public void clear() { played.clear(); }

    private static String fmt(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }
}
