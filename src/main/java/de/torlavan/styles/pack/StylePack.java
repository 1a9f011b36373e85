/*
 * Describes one scanned pack: where it lives, whether it is a zip, the path prefix to its root and
 * the files it provides per category. Content is read on demand through open, which returns an
 * Access bound to this pack's file and prefix. The caller owns that Access and must close it,
 * which releases the zip for ZipAccess and does nothing for DirAccess.
 */
package de.torlavan.styles.pack;

import de.torlavan.styles.category.Category;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Ein erkanntes Pack in einer der vier Quellen. Es kann nur einen Teil der Dateien enthalten.
 * Der Inhalt liegt nicht im Speicher – Zugriff läuft über {@link #open()}.
 */
public final class StylePack {
    /**
     * Declaration order matters because PackScanner sorts packs by its ordinal; label is the
     * display text.
     */
    public enum Source {
        LOCAL("Texture Pack"),
        TORLAVAN("Torlavan Pack"),
        MODRINTH("Modrinth"),
        IMPORTED("Importiert");

        public final String label;
        Source(String label) { this.label = label; }
    }

    /** ID aus Quelle und Dateiname. */
    public final String id;
    public final String name;
    public final Source source;
    /**
     * The zip file itself or the pack's root folder.
     */
    public final Path file;
    /**
     * Chooses which Access open creates.
     */
    public final boolean zip;
    /** Pfad-Präfix innerhalb des Archivs bis {@code assets/} (leer, wenn direkt im Wurzelverzeichnis). */
    public final String prefix;
    /** Erkannte Bereiche → Pfade der enthaltenen Dateien, relativ zu {@code assets/minecraft/}. */
    public final Map<Category, List<String>> files;

    /**
     * Copies the entries into a fresh EnumMap, so later changes to the caller's map are not seen;
     * the lists themselves are shared.
     */
    public StylePack(String id, String name, Source source, Path file, boolean zip, String prefix, Map<Category, List<String>> files) {
        this.id = id;
        this.name = name;
        this.source = source;
        this.file = file;
        this.zip = zip;
        this.prefix = prefix;
        this.files = new EnumMap<>(Category.class);
        this.files.putAll(files);
    }

    /**
     * Live key set of files.
     */
    public Set<Category> categories() { return files.keySet(); }
    public boolean covers(Category c) { return files.containsKey(c); }

    /** Öffnet einen Lese-Zugriff auf genau dieses Pack. */
    public Access open() throws IOException {
        // Every call opens a new ZipFile for zip packs; nothing is kept between calls.
        return zip ? new ZipAccess(new ZipFile(file.toFile())) : new DirAccess();
    }

    /** Geöffnetes Pack. Immer in try-with-resources verwenden. */
    public interface Access extends AutoCloseable {
        /** Liest eine Datei; {@code minecraftPath} ist relativ zu {@code assets/minecraft/}. Fehlt sie, {@code null}. */
        byte[] read(String minecraftPath) throws IOException;
        /** Liest einen Dateipfad direkt im Pack (z.B. {@code pack.png}). Fehlt er, {@code null}. */
        byte[] readRoot(String packPath) throws IOException;
        @Override void close() throws IOException;
    }

    private final class ZipAccess implements Access {
        private final ZipFile zipFile;
        ZipAccess(ZipFile zipFile) { this.zipFile = zipFile; }

        @Override
        public byte[] read(String minecraftPath) throws IOException {
            // Both implementations build the archive path the same way and delegate to readRoot.
            return readRoot("assets/minecraft/" + minecraftPath);
        }

        @Override
        public byte[] readRoot(String packPath) throws IOException {
            // Entry names are looked up exactly, e.g. prefix "X/" and "pack.png" give
            // "X/pack.png"; no normalization takes place.
            ZipEntry e = zipFile.getEntry(prefix + packPath);
            if (e == null) return null;
            // The whole entry is loaded into memory.
            try (InputStream in = zipFile.getInputStream(e)) { return in.readAllBytes(); }
        }

        @Override public void close() throws IOException { zipFile.close(); }
    }

    private final class DirAccess implements Access {
        @Override
        public byte[] read(String minecraftPath) throws IOException {
            return readRoot("assets/minecraft/" + minecraftPath);
        }

        @Override
        public byte[] readRoot(String packPath) throws IOException {
            Path base = file.normalize();
            // For folder packs the prefix is "", as PackScanner creates them.
            Path p = base.resolve(prefix + packPath).normalize();
            // Paths that normalize outside the folder, such as "../x", yield null as if missing.
            if (!p.startsWith(base)) return null;
            // Directories and missing paths both yield null.
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        }

        /**
         * Holds no open resources.
         */
        @Override public void close() {}
    }
}
