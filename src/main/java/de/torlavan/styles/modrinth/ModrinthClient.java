/*
 * Uses the public Modrinth API v2 without credentials to search resource packs, choose a .zip file
 * for a project, and fetch pack files and thumbnails. All requests go through one shared
 * HttpClient and return CompletableFutures. search and bestFile parse JSON via getJson and str,
 * and download takes the FileInfo that bestFile produces. Failures complete the future
 * exceptionally, except in icon, which turns every problem into null.
 */
package de.torlavan.styles.modrinth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.torlavan.styles.TorlavanStyles;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.DoubleConsumer;

/**
 * Modrinth API v2 ohne Authentifizierung — fuer oeffentliche Ressourcenpakete:
 * Suche, passender (neuester) Version-File fuer die installierte Spielversion,
 * Download mit {@code .part}-Atomik, Thumbnail-Bytes.
 */
@SuppressWarnings("SpellCheckingInspection")
public final class ModrinthClient {

    private static final String API = "https://api.modrinth.com/v2";
    /**
     * Checked twice: against the size the API declares, before any request, and against the bytes
     * actually streamed. The second check also covers a declared size of 0.
     */
    private static final long MAX_SIZE = 256L * 1024 * 1024; // 256 MB
    /**
     * A single client serves all calls. It follows redirects except from HTTPS to HTTP, and each
     * HttpRequest sets its own timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * api is the value sent as the search index parameter; label is the display text.
     */
    public enum Sort {
        RELEVANCE("relevance", "Relevanz"),
        DOWNLOADS("downloads", "Downloads"),
        NEWEST("newest", "Neu"),
        UPDATED("updated", "Aktualisiert");

        public final String api, label;
        Sort(String api, String label) { this.api = api; this.label = label; }
    }

    public record Project(String id, String slug, String title, String author,
                          String description, long downloads, String iconUrl) {}

    public record SearchResult(List<Project> hits, int total) {}

    /** Ausgewaehlte Datei: URL + Groesse; {@code exactVersion} = passt zur Spielversion. */
    public record FileInfo(String url, String filename, long size, String versionName, boolean exactVersion) {}

    private ModrinthClient() {}

    /**
     * Sent with every request and includes TorlavanStyles.version().
     */
    private static String userAgent() {
        return "TorlavanStyles/" + TorlavanStyles.version() + " (Minecraft Mod)";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Resolves to the parsed body only for status 200. Any other status throws inside thenApply,
     * so the future completes exceptionally.
     */
    private static CompletableFuture<JsonElement> getJson(String url) {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(20))
                .header("User-Agent", userAgent())
                .header("Accept", "application/json")
                .GET().build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(r -> {
                    if (r.statusCode() != 200) throw new RuntimeException("Modrinth antwortet mit " + r.statusCode());
                    return JsonParser.parseString(r.body());
                });
    }

    public static CompletableFuture<SearchResult> search(String query, Sort sort, String gameVersion,
                                                         int offset) {
        // Facets: nur Ressourcenpakete, optional exakt zur Spielversion
        StringBuilder facets = new StringBuilder("[[\"project_type:resourcepack\"]");
        // For example, gameVersion "1.21" yields
        // [["project_type:resourcepack"],["versions:1.21"]]. With null, only the first group
        // remains.
        if (gameVersion != null) facets.append(",[\"versions:").append(gameVersion).append("\"]");
        facets.append(']');

        // Pages hold 20 hits; offset is how many hits to skip. A null query is sent as the empty
        // string.
        String url = API + "/search?limit=20&offset=" + offset
                + "&index=" + sort.api
                + "&query=" + enc(query == null ? "" : query)
                + "&facets=" + enc(facets.toString());

        return getJson(url).thenApply(json -> {
            JsonObject o = json.getAsJsonObject();
            List<Project> out = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("hits")) {
                JsonObject h = e.getAsJsonObject();
                out.add(new Project(
                        str(h, "project_id"), str(h, "slug"), str(h, "title"), str(h, "author"),
                        str(h, "description"),
                        h.has("downloads") ? h.get("downloads").getAsLong() : 0,
                        str(h, "icon_url")));
            }
            // Falls back to the size of this page when total_hits is absent.
            return new SearchResult(out, o.has("total_hits") ? o.get("total_hits").getAsInt() : out.size());
        });
    }

    /** Neuester passender File: erst exakt zur Spielversion, sonst Fallback auf irgendeine, beim Fallback null wenn nichts da. */
    public static CompletableFuture<FileInfo> bestFile(String projectId, String gameVersion) {
        // The game version is wrapped as a one-element JSON array and then URL-encoded.
        String exact = API + "/project/" + enc(projectId) + "/version?game_versions=" + enc("[\"" + gameVersion + "\"]");
        return getJson(exact).thenCompose(json -> {
            // A hit here carries exactVersion true. The second, unfiltered request runs only when
            // no matching version has a .zip, and its result may still be null.
            FileInfo f = pick(json.getAsJsonArray(), true);
            if (f != null) return CompletableFuture.completedFuture(f);
            // Fallback: irgendeine Version
            return getJson(API + "/project/" + enc(projectId) + "/version")
                    .thenApply(all -> pick(all.getAsJsonArray(), false));
        });
    }

    /**
     * Returns the first version, in response order, that has at least one .zip file. Within that
     * version, the first .zip wins unless a later .zip is flagged primary; then the last primary
     * one wins. For example, a.zip, b.jar, c.zip(primary) picks c.zip. Returns null for an empty
     * array or when no version has a .zip.
     */
    private static FileInfo pick(JsonArray versions, boolean exact) {
        for (JsonElement v : versions) {
            JsonObject vo = v.getAsJsonObject();
            JsonObject chosen = null;
            for (JsonElement f : vo.getAsJsonArray("files")) {
                JsonObject fo = f.getAsJsonObject();
                // The extension test ignores case, and a file without a filename reads as "" and
                // is skipped.
                if (!str(fo, "filename").toLowerCase().endsWith(".zip")) continue;
                if (chosen == null || (fo.has("primary") && fo.get("primary").getAsBoolean())) chosen = fo;
            }
            if (chosen != null) {
                // A missing size becomes 0, which passes download's declared-size check and leaves
                // the stream limit as the guard.
                return new FileInfo(str(chosen, "url"), str(chosen, "filename"),
                        chosen.has("size") ? chosen.get("size").getAsLong() : 0,
                        str(vo, "version_number"), exact);
            }
        }
        return null;
    }

    /**
     * Laedt einen File in den Zielordner (.part -> atomar umbenannt), Fortschritt via {@link DoubleConsumer}.
     * Schutzmassnahmen: nur HTTPS von cdn.modrinth.com, nur .zip, Groessenlimit.
     */
    public static CompletableFuture<Path> download(FileInfo file, Path dir, DoubleConsumer progress) {
        URI uri = URI.create(file.url());
        // Only HTTPS URLs on the Modrinth CDN host are fetched; anything else fails before a
        // request is sent.
        if (!"https".equals(uri.getScheme()) || !"cdn.modrinth.com".equals(uri.getHost())) {
            return CompletableFuture.failedFuture(new IOException("Unerwartete Download-Adresse"));
        }
        // getFileName drops any directory part, then every disallowed character becomes an
        // underscore. For example, "../x/my pack!.zip" becomes "my pack_.zip".
        String name = Path.of(file.filename()).getFileName().toString().replaceAll("[^A-Za-z0-9._ ()+-]", "_");
        if (!name.toLowerCase().endsWith(".zip")) {
            return CompletableFuture.failedFuture(new IOException("Keine .zip-Datei"));
        }
        if (file.size() > MAX_SIZE) {
            return CompletableFuture.failedFuture(new IOException("Datei zu groß"));
        }

        HttpRequest req = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofMinutes(5))
                .header("User-Agent", userAgent())
                .GET().build();
        // The body arrives as a stream so it can be counted and cut off while it is written.
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofInputStream()).thenApply(r -> {
            if (r.statusCode() != 200) throw new RuntimeException("Download fehlgeschlagen (" + r.statusCode() + ")");
            try {
                Files.createDirectories(dir);
                // The temporary file is created in the target directory, so the pack appears under
                // its real name only after the move.
                Path tmp = Files.createTempFile(dir, "download", ".part");
                // The total comes from the declared size, else Content-Length, else 0; with 0, no
                // progress is reported.
                long total = file.size() > 0 ? file.size()
                        : r.headers().firstValueAsLong("Content-Length").orElse(0);
                long done = 0;
                try (InputStream in = r.body(); OutputStream out = Files.newOutputStream(tmp)) {
                    byte[] buf = new byte[65536];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        done += n;
                        // The read that pushes the count past 268,435,456 bytes aborts before it
                        // is written.
                        if (done > MAX_SIZE) throw new IOException("Datei zu groß");
                        out.write(buf, 0, n);
                        // Clamped to 1.0 because the stream may run longer than the declared size.
                        if (total > 0) progress.accept(Math.min(1.0, done / (double) total));
                    }
                } catch (IOException e) {
                    // Ein abgebrochener Download hinterlaesst keine .part-Datei im Ordner.
                    Files.deleteIfExists(tmp);
                    throw e;
                }
                Path target = dir.resolve(name);
                // An existing file with the same sanitized name is overwritten.
                Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
                return target;
            } catch (IOException e) {
                // The checked IOException is wrapped because the lambda cannot throw it; the
                // future then fails with it as cause.
                throw new RuntimeException(e.getMessage(), e);
            }
        });
    }

    /** Thumbnail-Bytes (unter 2 MB, nur von cdn.modrinth.com) oder null. */
    public static CompletableFuture<byte[]> icon(String url) {
        // Every rejection returns a completed null future instead of failing, and exceptionally
        // below does the same for network errors. Callers therefore only need to handle null.
        if (url == null || url.isEmpty()) return CompletableFuture.completedFuture(null);
        // WebP und GIF werden am Dateinamen aussortiert, bevor der Request rausgeht.
        if (url.toLowerCase().endsWith(".webp") || url.toLowerCase().endsWith(".gif")) {
            return CompletableFuture.completedFuture(null);
        }
        URI uri = URI.create(url);
        if (!"cdn.modrinth.com".equals(uri.getHost())) return CompletableFuture.completedFuture(null);
        HttpRequest req = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(15))
                .header("User-Agent", userAgent())
                .GET().build();
        // Bytes are kept only for status 200 and a body under 2,000,000 bytes.
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofByteArray())
                .thenApply(r -> r.statusCode() == 200 && r.body().length < 2_000_000 ? r.body() : null)
                .exceptionally(e -> null);
    }

    private static String str(JsonObject o, String k) {
        // Missing keys and JSON null both read as "", so the records built here never hold null
        // strings.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
