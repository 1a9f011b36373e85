/*
 * Turns pack images into registered textures for previews and remembers them by pack id plus
 * category, or by pack id plus "icon". New loads are limited to four per frame through a counter
 * that newFrame resets, so the caller must call newFrame once per frame; calls over the limit
 * return null and are retried later. Failed lookups are stored as the MISSING marker and not
 * retried until clear releases all textures and empties the cache. All state is plain static
 * fields without locking.
 */
package de.torlavan.styles.pack;

import com.mojang.blaze3d.platform.NativeImage;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;
import de.torlavan.styles.compat.G;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/** Lädt Vorschaubilder der Packs schrittweise (höchstens vier pro Frame) und gibt sie wieder frei. */
public final class ThumbnailCache {
    /**
     * id is the registered texture name; width and height are the source image size.
     */
    public record Thumb(Identifier id, int width, int height) {}

    /**
     * Marker for "tried, nothing found"; get and icon turn it back into null.
     */
    private static final Thumb MISSING = new Thumb(null, 0, 0);
    private static final Map<String, Thumb> CACHE = new HashMap<>();

    private static int loadsThisFrame = 0;
    /**
     * Never reset, so ids are not reused even after clear.
     */
    private static int counter = 0;

    private ThumbnailCache() {}

    public static void newFrame() { loadsThisFrame = 0; }

    /** Holt (oder lädt) das Vorschaubild — {@code null}, solange es nicht fertig ist oder fehlt. */
    public static Thumb get(StylePack pack, Category category) {
        // Example key: "vanilla|" plus the category name for the default entry, otherwise the pack
        // id in place of "vanilla".
        String key = (pack == null ? "vanilla" : pack.id) + "|" + category.name();
        Thumb t = CACHE.get(key);
        if (t != null) return t == MISSING ? null : t;
        // Returning without storing anything leaves the key open, so the same call loads it in a
        // later frame.
        if (loadsThisFrame >= 4) return null; // Kontingent aufgebraucht, nächster Frame
        loadsThisFrame++;
        t = load(pack, category);
        // A null result is stored as MISSING so it is not attempted again.
        CACHE.put(key, t == null ? MISSING : t);
        return t;
    }

    /** Das {@code pack.png} aus dem Pack als Vorschaubild des Packs. */
    public static Thumb icon(StylePack pack) {
        String key = pack.id + "|icon";
        Thumb t = CACHE.get(key);
        if (t != null) return t == MISSING ? null : t;
        if (loadsThisFrame >= 4) return null;
        loadsThisFrame++;
        // Any failure, including an unreadable image, becomes MISSING without being logged.
        try (StylePack.Access access = pack.open()) {
            t = register(access.readRoot("pack.png"));
        } catch (Exception e) {
            t = null;
        }
        CACHE.put(key, t == null ? MISSING : t);
        return t;
    }

    private static Thumb load(StylePack pack, Category category) {
        try {
            byte[] data = null;
            if (pack == null) {
                // Für den Vanilla-Eintrag das Standard-Vorschaubild des Bereichs laden.
                IoSupplier<InputStream> supplier = Minecraft.getInstance().getVanillaPackResources()
                        .getResource(PackType.CLIENT_RESOURCES, Identifier.withDefaultNamespace(category.preview));
                // A missing vanilla resource leaves data null, which ends up as MISSING.
                if (supplier != null) {
                    try (InputStream in = supplier.get()) { data = in.readAllBytes(); }
                }
            } else {
                try (StylePack.Access access = pack.open()) {
                    // Candidates are tried in the category's order; the first one present wins.
                    for (String cand : category.previewCandidates()) {
                        data = access.read(cand);
                        if (data != null) break;
                    }
                    if (data == null) {
                        // Notfalls irgendeine Textur des Bereichs nehmen.
                        for (String f : pack.files.getOrDefault(category, List.of())) {
                            if (f.endsWith(".png")) { data = access.read(f); if (data != null) break; }
                        }
                    }
                }
            }
            return register(data);
        } catch (Exception e) {
            // Eine einzelne kaputte Datei darf nie den Frame zerstören – wir melden es nur.
            TorlavanStyles.LOG.debug("Kein Vorschaubild für {} / {}", pack == null ? "vanilla" : pack.name, category, e);
            // The error is logged at debug level only; get caches this null result as MISSING.
            return null;
        }
    }

    private static Thumb register(byte[] data) throws Exception {
        if (data == null) return null;
        // Width and height are read before the image is handed to G.registerTexture.
        NativeImage img = NativeImage.read(new ByteArrayInputStream(data));
        int w = img.getWidth(), h = img.getHeight();
        // Ids count up as thumb/0, thumb/1 and so on, one per decoded image.
        Identifier id = Identifier.fromNamespaceAndPath(TorlavanStyles.MOD_ID, "thumb/" + (counter++));
        G.registerTexture(id, img);
        return new Thumb(id, w, h);
    }

    /** Gibt alle geladenen Texturen frei. */
    public static void clear() {
        for (Thumb t : CACHE.values()) {
            // Skips MISSING, which has no texture to release.
            if (t != MISSING && t.id() != null) Minecraft.getInstance().getTextureManager().release(t.id());
        }
        // Clearing also forgets MISSING entries, so failed images are tried again afterwards.
        CACHE.clear();
    }
}
