/*
 * Stand-in for Modrinth's API and CDN: an HTTPS server on 127.0.0.1:443 that answers as
 * api.modrinth.com (/v2/search, /v2/project/{id}/version) and cdn.modrinth.com (pack files, icons),
 * told apart by the Host header. Every answer is computed from the catalogue and the request.
 */
package standin.modrinth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import net.minecraft.SharedConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves only search and a project's version list from the catalogue, plus the CDN files built at
 * start; any other Modrinth API route, such as a single project or tag lookup, gets a 404 here,
 * whereas Modrinth answers it.
 */
public final class ModrinthServer {
    private static final Logger LOG = LoggerFactory.getLogger("Modrinth");
    public static final int PORT = 443;
    /** Work folder for hosts file and stores when none is given, relative to the working directory. */
    public static final Path DEFAULT_DIR = Path.of("target", "modrinth");
    /** A pack file is sent in parts spread over this time, so the client's progress can be seen. */
    private static final long DOWNLOAD_MILLIS = 1500;
    private static final int DOWNLOAD_PARTS = 15;
    private static final Pattern VERSIONS = Pattern.compile("/v2/project/([^/]+)/version");

    private record Answer(int status, String type, byte[] body, boolean paced) {}

    private final ModrinthSetup.WorkFiles files;
    private final Catalogue catalogue;
    /** CDN path -> file content, built once at start. */
    private final Map<String, byte[]> cdn = new HashMap<>();
    private final HttpsServer http;
    private final ExecutorService pool;

    private ModrinthServer(ModrinthSetup.WorkFiles files, Catalogue catalogue) throws IOException {
        this.files = files;
        this.catalogue = catalogue;
        for (Catalogue.Project p : catalogue.projects) {
            if (p.icon()) cdn.put(iconPath(p), PackArt.png(p.color(), 64));
            for (Catalogue.Version v : p.versions()) {
                for (Catalogue.FileEntry f : v.files()) cdn.put(filePath(p, v, f), PackArt.file(p, v, f));
            }
        }
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext(files)));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "Modrinth stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        LOG.info("Modrinth stand-in on https://{}:{} ({} projects, game version {})",
                InetAddress.getLoopbackAddress().getHostAddress(), PORT, catalogue.projects.size(),
                catalogue.gameVersion);
    }

    /** Starts the server with the default work folder; see {@link #start(Path)}. */
    public static ModrinthServer start() throws IOException {
        return start(DEFAULT_DIR);
    }

    /**
     * Prepares the work folder (hosts file, certificate, stores), sets this JVM's properties where
     * they are unset (see {@link ModrinthSetup#configure}) and starts the server in-process.
     */
    public static ModrinthServer start(Path dir) throws IOException {
        ModrinthSetup.WorkFiles f = ModrinthSetup.configure(dir);
        return new ModrinthServer(f, Catalogue.load(gameVersion()));
    }

    /** The stand-in game's version, which "@game" in the catalogue stands for. */
    public static String gameVersion() {
        return SharedConstants.getCurrentVersion().name();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public ModrinthSetup.WorkFiles files() {
        return files;
    }

    public List<String> jvmFlags() {
        return ModrinthSetup.jvmFlags(files);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        LOG.info("Modrinth stand-in stopped");
    }

    /** Usage: ModrinthServer [work folder]; runs until the process ends. */
    public static void main(String[] args) throws IOException {
        ModrinthServer s = start(args.length > 0 ? Path.of(args[0]) : DEFAULT_DIR);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        LOG.info("Client JVM flags: {}", String.join(" ", s.jvmFlags()));
        LOG.info("curl: curl --cacert {} --resolve {}:443:127.0.0.1 'https://{}/v2/search?query=pvp'",
                s.files.certificate(), ModrinthSetup.API_HOST, ModrinthSetup.API_HOST);
    }

    private static SSLContext sslContext(ModrinthSetup.WorkFiles f) throws IOException {
        try (InputStream in = Files.newInputStream(f.keyStore())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, ModrinthSetup.PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, ModrinthSetup.PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("Key store " + f.keyStore() + " unusable", e);
        }
    }

    // ── Requests ──────────────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
            String path = ex.getRequestURI().getRawPath();
            Answer a;
            try {
                if (!"GET".equals(ex.getRequestMethod())) {
                    a = error(405, "method_not_allowed", "Only GET is served");
                } else if (ModrinthSetup.API_HOST.equalsIgnoreCase(host)) {
                    a = api(path, query(ex.getRequestURI().getRawQuery()));
                } else if (ModrinthSetup.CDN_HOST.equalsIgnoreCase(host)) {
                    byte[] body = cdn.get(path);
                    a = body == null ? error(404, "not_found", "No such file")
                            : new Answer(200, path.endsWith(".png") ? "image/png"
                                    : path.endsWith(".jar") ? "application/java-archive" : "application/zip",
                                    body, !path.endsWith(".png"));
                } else {
                    a = error(404, "not_found", "Unknown host " + host);
                }
            } catch (IllegalArgumentException e) {
                a = error(400, "invalid_input", e.getMessage());
            } catch (RuntimeException e) {
                LOG.warn("Request {} failed", ex.getRequestURI(), e);
                a = error(500, "internal_error", e.toString());
            }
            LOG.info("GET {}{} -> {} ({} bytes)", host, ex.getRequestURI(), a.status(), a.body().length);
            ex.getResponseHeaders().set("Content-Type", a.type());
            ex.sendResponseHeaders(a.status(), a.body().length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!a.paced()) {
                    out.write(a.body());
                } else {
                    // Modrinth's CDN sends a file as fast as the link allows; here a pack file
                    // goes out in parts of ceil(length / 15) bytes with a 100 ms pause after each.
                    // A 1,000-byte file makes 15 parts of 67 bytes (the last 62) and takes about
                    // 1.5 s, while a 10-byte file makes 10 one-byte parts and takes about 1 s.
                    int part = (a.body().length + DOWNLOAD_PARTS - 1) / DOWNLOAD_PARTS;
                    for (int off = 0; off < a.body().length; off += part) {
                        out.write(a.body(), off, Math.min(part, a.body().length - off));
                        out.flush();
                        Thread.sleep(DOWNLOAD_MILLIS / DOWNLOAD_PARTS);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } finally {
            ex.close();
        }
    }

    private Answer api(String path, Map<String, String> q) {
        if (path.equals("/v2/search")) return json(search(q));
        Matcher m = VERSIONS.matcher(path);
        if (m.matches()) {
            Catalogue.Project p = catalogue.project(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
            if (p == null) return error(404, "not_found", "The requested item(s) were not found or no authorization to access them");
            return json(versions(p, q));
        }
        return error(404, "not_found", "The requested route does not exist");
    }

    /**
     * Words of the query must each appear in title, slug, description or author; facets are groups
     * that must all match, each by one of its "key:value" entries (project_type, versions).
     */
    private JsonObject search(Map<String, String> q) {
        String query = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String[] words = query.isEmpty() ? new String[0] : query.split("\\s+");
        int offset = number(q, "offset", 0);
        int limit = number(q, "limit", 10);
        if (limit > 100) throw new IllegalArgumentException("limit must be at most 100");
        List<List<String[]>> facets = facets(q.get("facets"));
        String index = q.getOrDefault("index", "relevance");

        Map<Catalogue.Project, Integer> scores = new LinkedHashMap<>();
        for (Catalogue.Project p : catalogue.projects) {
            if (!facets.stream().allMatch(group -> group.stream().anyMatch(f -> matches(p, f)))) continue;
            int score = score(p, words);
            if (score >= 0) scores.put(p, score);
        }
        Comparator<Catalogue.Project> byDownloads = Comparator.comparingLong(Catalogue.Project::downloads).reversed();
        Comparator<Catalogue.Project> order = switch (index) {
            case "relevance" -> Comparator.<Catalogue.Project>comparingInt(scores::get).reversed().thenComparing(byDownloads);
            case "downloads" -> byDownloads;
            case "newest" -> Comparator.comparing(Catalogue.Project::created).reversed();
            case "updated" -> Comparator.comparing(Catalogue.Project::updated).reversed();
            // Modrinth also accepts the index "follows"; here it falls to this branch and gets a
            // 400 invalid_input answer.
            default -> throw new IllegalArgumentException("Invalid index " + index);
        };
        List<Catalogue.Project> found = new ArrayList<>(scores.keySet());
        found.sort(order);

        JsonArray hits = new JsonArray();
        for (Catalogue.Project p : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            // A hit carries only these fields, whereas a Modrinth hit also has categories,
            // follows, latest_version, client_side, server_side and more.
            JsonObject h = new JsonObject();
            h.addProperty("project_id", p.id());
            h.addProperty("project_type", p.type());
            h.addProperty("slug", p.slug());
            h.addProperty("title", p.title());
            h.addProperty("author", p.author());
            h.addProperty("description", p.description());
            h.addProperty("downloads", p.downloads());
            h.addProperty("icon_url", p.icon() ? "https://" + ModrinthSetup.CDN_HOST + iconPath(p) : null);
            h.add("versions", Catalogue.array(p.gameVersions()));
            h.addProperty("date_created", p.created());
            h.addProperty("date_modified", p.updated());
            hits.add(h);
        }
        JsonObject o = new JsonObject();
        o.add("hits", hits);
        o.addProperty("offset", offset);
        o.addProperty("limit", limit);
        o.addProperty("total_hits", found.size());
        return o;
    }

    /** -1 when a word is missing; otherwise title hits count most, then slug, then description and author. */
    private static int score(Catalogue.Project p, String[] words) {
        int score = 0;
        for (String w : words) {
            int s = (p.title().toLowerCase(Locale.ROOT).contains(w) ? 4 : 0)
                    + (p.slug().contains(w) ? 2 : 0)
                    + (p.description().toLowerCase(Locale.ROOT).contains(w) ? 1 : 0)
                    + (p.author().toLowerCase(Locale.ROOT).contains(w) ? 1 : 0);
            if (s == 0) return -1;
            score += s;
        }
        return score;
    }

    private static List<List<String[]>> facets(String raw) {
        List<List<String>> groups = new ArrayList<>();
        if (raw != null && !raw.isEmpty()) {
            try {
                for (JsonElement g : JsonParser.parseString(raw).getAsJsonArray()) {
                    List<String> group = new ArrayList<>();
                    for (JsonElement f : g.getAsJsonArray()) group.add(f.getAsString());
                    groups.add(group);
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                throw new IllegalArgumentException("Invalid facets " + raw);
            }
        }
        List<List<String[]>> out = new ArrayList<>();
        for (List<String> group : groups) {
            List<String[]> facets = new ArrayList<>();
            for (String s : group) {
                int colon = s.indexOf(':');
                String key = colon < 0 ? s : s.substring(0, colon);
                // Modrinth takes many more facet keys, such as categories, client_side or license,
                // and operators such as "!=" or ">="; here any other key is a 400. With no colon
                // the whole string is the key, so "versions!=1.20" fails as an unknown key.
                if (!key.equals("project_type") && !key.equals("versions")) {
                    throw new IllegalArgumentException("Invalid facet " + s);
                }
                facets.add(new String[]{key, s.substring(colon + 1)});
            }
            out.add(facets);
        }
        return out;
    }

    private static boolean matches(Catalogue.Project p, String[] facet) {
        return facet[0].equals("project_type") ? p.type().equals(facet[1]) : p.gameVersions().contains(facet[1]);
    }

    /** Newest first; with game_versions only versions naming one of them. */
    private JsonArray versions(Catalogue.Project p, Map<String, String> q) {
        // Modrinth also filters this list by the loaders and featured parameters; this stub reads
        // only game_versions and ignores every other parameter.
        List<String> wanted = null;
        if (q.containsKey("game_versions")) {
            wanted = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(q.get("game_versions")).getAsJsonArray()) {
                    wanted.add(e.getAsString());
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Invalid game_versions " + q.get("game_versions"));
            }
        }
        List<Catalogue.Version> list = new ArrayList<>(p.versions());
        list.sort(Comparator.comparing(Catalogue.Version::published).reversed());
        JsonArray out = new JsonArray();
        for (Catalogue.Version v : list) {
            if (wanted != null && v.gameVersions().stream().noneMatch(wanted::contains)) continue;
            // A version here has only these fields, whereas Modrinth also sends name,
            // version_type, loaders, downloads and dependencies.
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id());
            o.addProperty("project_id", p.id());
            o.addProperty("version_number", v.number());
            o.add("game_versions", Catalogue.array(v.gameVersions()));
            o.addProperty("date_published", v.published());
            JsonArray fs = new JsonArray();
            for (Catalogue.FileEntry f : v.files()) {
                // Each file entry lacks the hashes and file_type that Modrinth sends with it.
                JsonObject fo = new JsonObject();
                fo.addProperty("url", "https://" + ModrinthSetup.CDN_HOST + filePath(p, v, f));
                fo.addProperty("filename", f.filename());
                fo.addProperty("primary", f.primary());
                fo.addProperty("size", cdn.get(filePath(p, v, f)).length);
                fs.add(fo);
            }
            o.add("files", fs);
            out.add(o);
        }
        return out;
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static String iconPath(Catalogue.Project p) {
        return "/data/" + p.id() + "/icon.png";
    }

    private static String filePath(Catalogue.Project p, Catalogue.Version v, Catalogue.FileEntry f) {
        return "/data/" + p.id() + "/versions/" + v.id() + "/" + f.filename();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
        return out;
    }

    private static int number(Map<String, String> q, String key, int fallback) {
        if (!q.containsKey(key)) return fallback;
        try {
            int n = Integer.parseInt(q.get(key));
            if (n < 0) throw new IllegalArgumentException(key + " must not be negative");
            return n;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + key + " " + q.get(key));
        }
    }

    private static Answer json(JsonElement body) {
        return new Answer(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private static Answer error(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("description", description);
        return new Answer(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8), false);
    }
}
