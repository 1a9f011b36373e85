/*
 * Kleine Packs für die Tests: Zips und Ordner aus Paaren von Pfad und Inhalt, PNGs in einer Farbe.
 */
package de.torlavan.styles.pack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class TestPacks {

    public static final String MC = "assets/minecraft/";
    public static final String MCMETA = "{\"pack\":{\"pack_format\":46,\"description\":\"Test\"}}";

    private TestPacks() {}

    /** 16x16 Pixel in einer Farbe. */
    public static byte[] png(int argb) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Zip aus Paaren (Eintrag, Inhalt als byte[] oder String). */
    public static Path zip(Path file, Object... entries) throws IOException {
        Files.createDirectories(file.getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write(bytes(entries[i + 1]));
                zip.closeEntry();
            }
        }
        return file;
    }

    /** Ordner-Pack aus Paaren (Pfad, Inhalt). */
    public static Path folder(Path dir, Object... entries) throws IOException {
        for (int i = 0; i < entries.length; i += 2) {
            Path p = dir.resolve((String) entries[i]);
            Files.createDirectories(p.getParent());
            Files.write(p, bytes(entries[i + 1]));
        }
        return dir;
    }

    /** Scannt neu; ein schon laufender Scan kann neue Dateien verpasst haben, daher ein zweiter. */
    public static void scan() {
        PackScanner.rescan().join();
        PackScanner.rescan().join();
    }

    private static byte[] bytes(Object o) {
        return o instanceof byte[] b ? b : ((String) o).getBytes(StandardCharsets.UTF_8);
    }
}
