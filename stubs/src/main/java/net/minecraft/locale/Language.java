/*
 * Stand-in for Minecraft's Language: the en_us translations of every assets/<namespace>/lang
 * file on the classpath (the mod's own and the stand-ins'), read once. A key without a
 * translation stands for itself.
 */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Language {

    private static final Logger LOG = LoggerFactory.getLogger(Language.class);
    private static final String FILE = "en_us.json";
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    /**
     * Loads lazily on first call, reading only en_us from the classpath. No language selection or
     * resource packs are involved, unlike Minecraft, where the client sets the instance from its
     * chosen language and packs.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        try {
            Enumeration<URL> roots = cl.getResources("assets/");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String name : langFiles(root)) {
                    try (InputStream in = cl.getResourceAsStream(name)) {
                        if (in == null) continue;
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // With putIfAbsent, the first file read keeps a duplicated key, whereas in
                        // Minecraft a later pack overrides an earlier one.
                        o.entrySet().forEach(e -> table.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("Could not read translations", e);
        }
        return table;
    }

    /** Resource names assets/<ns>/lang/en_us.json below one classpath root's assets folder. */
    private static Iterable<String> langFiles(URL assets) throws IOException {
        java.util.List<String> out = new java.util.ArrayList<>();
        if ("jar".equals(assets.getProtocol())) {
            JarFile jar = ((JarURLConnection) assets.openConnection()).getJarFile();
            for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                String n = en.nextElement().getName();
                if (n.matches("assets/[^/]+/lang/" + FILE.replace(".", "\\."))) out.add(n);
            }
        } else if ("file".equals(assets.getProtocol())) {
            try (Stream<Path> ns = Files.list(Path.of(assets.toURI()))) {
                ns.filter(p -> Files.isRegularFile(p.resolve("lang").resolve(FILE)))
                        .forEach(p -> out.add("assets/" + p.getFileName() + "/lang/" + FILE));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return out;
    }
}
