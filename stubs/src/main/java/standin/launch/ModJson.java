/*
 * Fabric Loader's part: the mods on the class path, each found by its fabric.mod.json. A mod's
 * root is the folder or jar that holds that file; its version, client entrypoints and mixin
 * configs are read from it.
 */
package standin.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public record ModJson(String id, String name, String version, Path root,
                      List<String> clientEntrypoints, List<String> mixinConfigs) {

    public static final String FILE = "fabric.mod.json";

    /** Every fabric.mod.json the system class loader sees, in class path order. */
    public static List<ModJson> scan() {
        List<ModJson> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(FILE))) {
                mods.add(read(url));
            }
        } catch (IOException e) {
            throw new IllegalStateException("class path unreadable", e);
        }
        return mods;
    }

    private static ModJson read(URL url) throws IOException {
        JsonObject json;
        try (InputStream in = url.openStream()) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        String version = json.get("version").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : id;
        List<String> client = new ArrayList<>();
        if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has("client")) {
            for (JsonElement e : json.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                client.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            JsonArray arr = json.getAsJsonArray("mixins");
            for (JsonElement e : arr) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    // Configs bound to the other side are skipped; this is a client.
                    if (o.has("environment") && o.get("environment").getAsString().equals("server")) continue;
                    mixins.add(o.get("config").getAsString());
                } else {
                    mixins.add(e.getAsString());
                }
            }
        }
        return new ModJson(id, name, version, rootOf(url), List.copyOf(client), List.copyOf(mixins));
    }

    /** The folder or jar (as a zip file system) fabric.mod.json sits at the top of. */
    private static Path rootOf(URL url) throws IOException {
        try {
            if (url.getProtocol().equals("file")) return Path.of(url.toURI()).getParent();
            if (url.getProtocol().equals("jar")) {
                URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                Path jarPath = Path.of(jar.toURI());
                FileSystem fs = FileSystems.newFileSystem(jarPath, (ClassLoader) null);
                return fs.getPath("/");
            }
        } catch (URISyntaxException e) {
            throw new IOException("bad mod location " + url, e);
        }
        throw new IOException("mod location not supported: " + url);
    }
}
