/*
 * Stand-in for Fabric Loader's FabricLoader: answers the config directory and the loaded mods'
 * containers; the launcher (standin.launch) provides the instance.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import standin.launch.Launcher;

public interface FabricLoader {

    static FabricLoader getInstance() { return Launcher.loader(); }

    Path getGameDir();

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);
}
