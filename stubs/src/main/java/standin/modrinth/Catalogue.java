/*
 * Stand-in for Modrinth's project data: the projects, versions and files the stand-in server answers
 * from, read from modrinth/catalogue.json. "@game" in a version list becomes the stand-in's game version.
 */
package standin.modrinth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Catalogue {
    static final String GAME = "@game";

    record FileEntry(String filename, boolean primary) {}

    record Version(String id, String number, List<String> gameVersions, String published, int packFormat,
                   List<FileEntry> files) {}

    record Project(String id, String slug, String title, String author, String description, String type,
                   long downloads, int color, boolean icon, String root, List<String> textures,
                   List<Version> versions) {

        /** Every game version any of the project's versions names. */
        Set<String> gameVersions() {
            Set<String> out = new LinkedHashSet<>();
            for (Version v : versions) out.addAll(v.gameVersions());
            return out;
        }

        /** Date of the first version. */
        String created() {
            return versions.stream().map(Version::published).min(Comparator.naturalOrder()).orElse("");
        }

        /** Date of the latest version. */
        String updated() {
            return versions.stream().map(Version::published).max(Comparator.naturalOrder()).orElse("");
        }
    }

    final String gameVersion;
    final List<Project> projects;

    private Catalogue(String gameVersion, List<Project> projects) {
        this.gameVersion = gameVersion;
        this.projects = projects;
    }

    static Catalogue load(String gameVersion) throws IOException {
        JsonObject root;
        try (InputStream in = Catalogue.class.getResourceAsStream("/modrinth/catalogue.json")) {
            if (in == null) throw new IOException("modrinth/catalogue.json is not on the class path");
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject formats = root.getAsJsonObject("pack_formats");
        List<Project> projects = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            String id = p.get("id").getAsString();
            String slug = p.get("slug").getAsString();
            List<Version> versions = new ArrayList<>();
            for (JsonElement ve : p.getAsJsonArray("versions")) {
                JsonObject v = ve.getAsJsonObject();
                String number = v.get("number").getAsString();
                List<String> games = new ArrayList<>();
                for (JsonElement g : v.getAsJsonArray("game_versions")) {
                    String name = g.getAsString().equals(GAME) ? gameVersion : g.getAsString();
                    if (!games.contains(name)) games.add(name);
                }
                // The pack format follows the newest game version the catalogue knows a format for.
                int format = 0;
                for (JsonElement g : v.getAsJsonArray("game_versions")) {
                    if (formats.has(g.getAsString())) format = formats.get(g.getAsString()).getAsInt();
                }
                List<FileEntry> files = new ArrayList<>();
                if (v.has("files")) {
                    for (JsonElement fe : v.getAsJsonArray("files")) {
                        JsonObject f = fe.getAsJsonObject();
                        files.add(new FileEntry(f.get("filename").getAsString(),
                                f.has("primary") && f.get("primary").getAsBoolean()));
                    }
                } else {
                    files.add(new FileEntry(slug + "-" + number + ".zip", true));
                }
                versions.add(new Version(versionId(id, number), number, List.copyOf(games),
                        v.get("published").getAsString(), format, List.copyOf(files)));
            }
            List<String> textures = new ArrayList<>();
            if (p.has("textures")) {
                for (JsonElement t : p.getAsJsonArray("textures")) textures.add(t.getAsString());
            }
            projects.add(new Project(id, slug, p.get("title").getAsString(), p.get("author").getAsString(),
                    p.get("description").getAsString(),
                    p.has("type") ? p.get("type").getAsString() : "resourcepack",
                    p.get("downloads").getAsLong(),
                    Integer.parseInt(p.get("color").getAsString().substring(1), 16),
                    !p.has("icon") || p.get("icon").getAsBoolean(),
                    p.has("root") ? p.get("root").getAsString() : "",
                    List.copyOf(textures), List.copyOf(versions)));
        }
        return new Catalogue(gameVersion, List.copyOf(projects));
    }

    /** Finds a project by id or slug, as the API's project paths accept both. */
    Project project(String idOrSlug) {
        for (Project p : projects) {
            if (p.id().equals(idOrSlug) || p.slug().equals(idOrSlug)) return p;
        }
        return null;
    }

    /** Eight base62 characters derived from project id and version number, so ids stay the same across starts. */
    private static String versionId(String projectId, String number) {
        // Modrinth assigns version ids at random, while here they are computed from the project id
        // and version number, with the lowest base62 digit of the SHA-256 value written first.
        try {
            byte[] h = MessageDigest.getInstance("SHA-256")
                    .digest((projectId + "/" + number).getBytes(StandardCharsets.UTF_8));
            BigInteger n = new BigInteger(1, h);
            String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            StringBuilder sb = new StringBuilder();
            BigInteger base = BigInteger.valueOf(62);
            for (int i = 0; i < 8; i++) {
                BigInteger[] qr = n.divideAndRemainder(base);
                sb.append(digits.charAt(qr[1].intValue()));
                n = qr[0];
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String s : values) a.add(s);
        return a;
    }
}
