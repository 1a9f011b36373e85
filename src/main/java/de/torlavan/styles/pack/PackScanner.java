/*
 * Discovers packs in four source directories, either as zip files or as folders with a
 * pack.mcmeta, and groups their assets/minecraft files into categories. rescan runs scanAll on a
 * background thread and swaps the finished list into the volatile packs field in one step, so
 * packs, byId and packsFor always see either the complete old list or the complete new one. An
 * entry is dropped when no category with a PNG texture remains. The result is ordered by source,
 * then by name.
 */
package de.torlavan.styles.pack;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.category.Category;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Liest alle Packs aus den vier Quellordnern und erkennt, welche Bereiche sie umfassen. */
public final class PackScanner {
    /**
     * Replaced as a whole, never modified; empty until the first scan finishes, so lookups before
     * that find nothing.
     */
    private static volatile List<StylePack> packs = List.of();
    private static volatile boolean scanning = false;

    private PackScanner() {}

    public static List<StylePack> packs() { return packs; }
    public static boolean isScanning() { return scanning; }
    public static StylePack byId(String id) {
        if (id == null) return null;
        // Linear search over the current snapshot; the first pack with that id wins.
        for (StylePack p : packs) if (p.id.equals(id)) return p;
        return null;
    }

    /** Alle Packs, die einen Bereich mitbringen. */
    public static List<StylePack> packsFor(Category c) {
        List<StylePack> out = new ArrayList<>();
        for (StylePack p : packs) if (p.covers(c)) out.add(p);
        return out;
    }

    /**
     * Current scan; only touched inside the synchronized rescan.
     */
    private static CompletableFuture<List<StylePack>> running;

    /** Startet den Scan; solange er läuft, liefern weitere Aufrufe denselben Future. */
    public static synchronized CompletableFuture<List<StylePack>> rescan() {
        // While a scan runs, callers share its future instead of starting a second one.
        if (running != null && !running.isDone()) return running;
        scanning = true;
        // The returned future is the whenComplete stage, so it completes only after packs has been
        // published; on failure the previous list stays in place, and scanning is cleared in both
        // cases.
        running = CompletableFuture.supplyAsync(PackScanner::scanAll).whenComplete((list, err) -> {
            if (err != null) TorlavanStyles.LOG.error("Pack-Scan fehlgeschlagen", err);
            else packs = List.copyOf(list);
            scanning = false;
        });
        return running;
    }

    private static List<StylePack> scanAll() {
        List<StylePack> out = new ArrayList<>();
        scanDir(TorlavanStyles.torlavanPacksDir(), StylePack.Source.TORLAVAN, out);
        scanDir(TorlavanStyles.importDir(), StylePack.Source.IMPORTED, out);
        scanDir(TorlavanStyles.downloadDir(), StylePack.Source.MODRINTH, out);
        scanDir(TorlavanStyles.resourcePackDir(), StylePack.Source.LOCAL, out);
        // Sorting follows the declaration order of Source (LOCAL, TORLAVAN, MODRINTH, IMPORTED),
        // then the lowercased name, not the order in which directories were scanned.
        out.sort(Comparator.comparing((StylePack p) -> p.source.ordinal()).thenComparing(p -> p.name.toLowerCase()));
        TorlavanStyles.LOG.info("Torlavan Styles: {} Packs gefunden", out.size());
        return out;
    }

    private static void scanDir(Path dir, StylePack.Source source, List<StylePack> out) {
        if (dir == null || !Files.isDirectory(dir)) return;
        try (Stream<Path> s = Files.list(dir)) {
            for (Path p : s.toList()) {
                String fn = p.getFileName().toString();
                // Keeps PackApplier's own output folder, which lives in the resource pack
                // directory, out of the list.
                if (fn.equals(PackApplier.GENERATED_FOLDER)) continue;
                try {
                    StylePack pack = null;
                    if (Files.isRegularFile(p) && fn.toLowerCase().endsWith(".zip")) pack = scanZip(p, source);
                    else if (Files.isDirectory(p)) pack = scanFolder(p, source);
                    // A pack with no category left after filtering is not listed.
                    if (pack != null && !pack.files.isEmpty()) out.add(pack);
                } catch (Exception e) {
                    TorlavanStyles.LOG.warn("Konnte Pack {} nicht lesen: {}", fn, e.toString());
                }
            }
        } catch (IOException e) {
            TorlavanStyles.LOG.warn("Konnte Ordner {} nicht lesen", dir, e);
        }
    }

    private static StylePack scanZip(Path file, StylePack.Source source) throws IOException {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            String prefix = null;
            // Das „pack.mcmeta" kann in einem Unterordner liegen — den kürzesten Pfad merken.
            for (ZipEntry e : zip.stream().toList()) {
                String n = e.getName();
                // The two checks exclude names like "oldpack.mcmeta" that merely end with the same
                // text.
                if (n.endsWith("pack.mcmeta") && (n.equals("pack.mcmeta") || n.endsWith("/pack.mcmeta"))) {
                    String pre = n.substring(0, n.length() - "pack.mcmeta".length());
                    // Worked case: entries "X/pack.mcmeta" and "X/sub/pack.mcmeta" give prefixes
                    // "X/" and "X/sub/", and the shorter "X/" is kept; a root pack.mcmeta gives
                    // "", which nothing can beat.
                    if (prefix == null || pre.length() < prefix.length()) prefix = pre;
                }
            }
            // A zip without any pack.mcmeta is not treated as a pack.
            if (prefix == null) return null;
            String assets = prefix + "assets/minecraft/";
            Map<Category, List<String>> files = new EnumMap<>(Category.class);
            for (ZipEntry e : zip.stream().toList()) {
                if (e.isDirectory() || !e.getName().startsWith(assets)) continue;
                // Stored paths are relative to assets/minecraft/, matching what
                // StylePack.Access.read expects.
                add(files, e.getName().substring(assets.length()));
            }
            removeWithoutTexture(files);
            // Ids look like "modrinth:name.zip": the lowercased source plus the file name.
            return new StylePack(source.name().toLowerCase() + ":" + file.getFileName(),
                    cleanName(file), source, file, true, prefix, files);
        }
    }

    private static StylePack scanFolder(Path dir, StylePack.Source source) throws IOException {
        // Unlike zips, folders must have pack.mcmeta directly at their top level.
        if (!Files.isRegularFile(dir.resolve("pack.mcmeta"))) return null;
        Path assets = dir.resolve("assets/minecraft");
        Map<Category, List<String>> files = new EnumMap<>(Category.class);
        if (Files.isDirectory(assets)) {
            try (Stream<Path> s = Files.walk(assets)) {
                for (Path f : s.filter(Files::isRegularFile).toList()) {
                    // Backslashes become slashes so folder paths on Windows match the zip-style
                    // paths used everywhere else.
                    add(files, assets.relativize(f).toString().replace('\\', '/'));
                }
            }
        }
        removeWithoutTexture(files);
        return new StylePack(source.name().toLowerCase() + ":" + dir.getFileName(),
                cleanName(dir), source, dir, false, "", files);
    }

    private static void add(Map<Category, List<String>> files, String rel) {
        Category c = Category.of(rel);
        // Files that Category.of cannot classify are ignored.
        if (c != null) files.computeIfAbsent(c, k -> new ArrayList<>()).add(rel);
    }

    private static void removeWithoutTexture(Map<Category, List<String>> files) {
        // Bereiche ohne PNG-Textur verwerfen.
        files.values().removeIf(list -> list.stream().noneMatch(s -> s.endsWith(".png")));
    }

    private static String cleanName(Path p) {
        String n = p.getFileName().toString();
        // Example: "Cool_Pack.zip" becomes "Cool Pack"; each "§" is removed together with the
        // character after it.
        if (n.toLowerCase().endsWith(".zip")) n = n.substring(0, n.length() - 4);
        n = n.replaceAll("§.", "").replace('_', ' ').trim();
        // Falls back to the raw file name if cleaning leaves nothing.
        return n.isEmpty() ? p.getFileName().toString() : n;
    }
}
