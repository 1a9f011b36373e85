/*
 * Stand-in for Modrinth's CDN files: builds the icons and the pack zips of the catalogue in memory.
 * The art is a blank placeholder, a plain square in the project's colour.
 */
package standin.modrinth;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PackArt {
    /** Fixed entry time, so a file comes out the same on every start. */
    private static final long ENTRY_TIME = 1_700_000_000_000L;

    private PackArt() {}

    static byte[] png(int rgb, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        int[] row = new int[size];
        Arrays.fill(row, 0xFF000000 | rgb);
        for (int y = 0; y < size; y++) img.setRGB(0, y, size, 1, row, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A resource pack: pack.mcmeta, pack.png and every texture of the project under
     * assets/minecraft/textures/, all below the project's root folder. A .jar file gets a manifest only.
     */
    static byte[] file(Catalogue.Project p, Catalogue.Version v, Catalogue.FileEntry f) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (f.filename().endsWith(".jar")) {
                put(zip, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                JsonObject pack = new JsonObject();
                pack.addProperty("pack_format", v.packFormat());
                pack.addProperty("description", p.title() + " " + v.number());
                JsonObject meta = new JsonObject();
                meta.add("pack", pack);
                put(zip, p.root() + "pack.mcmeta", (meta + "\n").getBytes(StandardCharsets.UTF_8));
                put(zip, p.root() + "pack.png", png(p.color(), 64));
                byte[] texture = png(p.color(), 16);
                for (String t : p.textures()) {
                    put(zip, p.root() + "assets/minecraft/textures/" + t + ".png", texture);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(ENTRY_TIME);
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }
}
