/*
 * Stand-in for Minecraft's Util: the platform that opens a folder in the system's file manager.
 * There is none here, so the request is logged and kept for the host to show or check.
 */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Util {

    private static final Logger LOG = LoggerFactory.getLogger(Util.class);

    private Util() {
    }

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        private final List<Path> opened = new ArrayList<>();

        public void openPath(Path path) {
            LOG.info("Opening {}", path.toAbsolutePath());
            synchronized (opened) {
                opened.add(path);
            }
        }

        /** Host: every path asked to be opened, oldest first. */
        public List<Path> openedPaths() {
            synchronized (opened) {
                return List.copyOf(opened);
            }
        }
    }
}
