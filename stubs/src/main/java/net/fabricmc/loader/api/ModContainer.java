/*
 * Stand-in for Fabric Loader's ModContainer: a loaded mod's metadata and its resources.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {

    ModMetadata getMetadata();

    /** A file of the mod (folder or jar) by its path inside the mod, if it is there. */
    Optional<Path> findPath(String file);
}
