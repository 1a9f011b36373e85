/*
 * Fabric Loader's part: FabricLoader as the launcher answers it. The game directory is the one the
 * client runs in, the config directory is its config/ folder, and every mod found on the class
 * path by its fabric.mod.json has a container with that file's metadata and its resources.
 */
package standin.launch;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

final class Loader implements FabricLoader {

    private final Path gameDir;
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    Loader(Path gameDir, List<ModJson> found) {
        this.gameDir = gameDir;
        for (ModJson m : found) {
            if (mods.containsKey(m.id())) throw new IllegalStateException("mod " + m.id() + " found twice on the class path");
            mods.put(m.id(), new Mod(m));
        }
    }

    @Override
    public Path getGameDir() { return gameDir; }

    @Override
    public Path getConfigDir() { return gameDir.resolve("config"); }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    List<ModJson> mods() {
        return mods.values().stream().map(m -> m.json).toList();
    }

    private static final class Mod implements ModContainer, ModMetadata {

        private final ModJson json;

        Mod(ModJson json) {
            this.json = json;
        }

        @Override
        public ModMetadata getMetadata() { return this; }

        @Override
        public Optional<Path> findPath(String file) {
            Path p = json.root().resolve(file.startsWith("/") ? file.substring(1) : file);
            return Files.exists(p) ? Optional.of(p) : Optional.empty();
        }

        @Override
        public String getId() { return json.id(); }

        @Override
        public String getName() { return json.name(); }

        @Override
        public Version getVersion() { return json::version; }
    }
}
