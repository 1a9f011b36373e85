/*
 * Stand-in for Minecraft's PackRepository: the resource packs to choose from, "vanilla" and every
 * folder and .zip in resourcepacks/ as "file/<name>", and the selection in load order. "vanilla"
 * is always selected and first; ids not available are left out of the selection.
 */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    public static final String VANILLA = "vanilla";

    private final Path directory;
    private List<String> available = List.of(VANILLA);
    private List<String> selected = List.of(VANILLA);

    public PackRepository(Path directory) {
        this.directory = directory;
    }

    /** Lists resourcepacks/ again; selected packs that are gone drop out. */
    public synchronized void reload() {
        List<String> ids = new ArrayList<>();
        ids.add(VANILLA);
        try (Stream<Path> s = Files.list(directory)) {
            s.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase().endsWith(".zip"))
                    .map(p -> "file/" + p.getFileName())
                    .sorted()
                    .forEach(ids::add);
        } catch (IOException e) {
            // no folder, no packs
        }
        available = List.copyOf(ids);
        setSelected(selected);
    }

    public synchronized Collection<String> getAvailableIds() { return available; }

    public synchronized Collection<String> getSelectedIds() { return selected; }

    public synchronized void setSelected(Collection<String> ids) {
        List<String> sel = new ArrayList<>();
        sel.add(VANILLA);
        for (String id : ids) {
            if (available.contains(id) && !sel.contains(id)) sel.add(id);
        }
        selected = List.copyOf(sel);
    }
}
