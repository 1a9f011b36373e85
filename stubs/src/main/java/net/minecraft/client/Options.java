/*
 * Stand-in for Minecraft's Options: the movement, attack, use and jump key mappings, the camera
 * type and the list of selected resource packs. Key bindings and the pack list are kept in
 * options.txt in the game directory ("resourcePacks:[...]" and "key_<name>:<GLFW code>").
 */
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.repository.PackRepository;

public class Options {

    private static final Gson GSON = new Gson();

    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", true, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", true, 1, KeyMapping.Category.GAMEPLAY);

    /** Selected resource pack ids in load order, as the pack repository names them. */
    public final List<String> resourcePacks = new ArrayList<>();

    private final Path file;
    private final Map<String, Integer> savedKeys = new HashMap<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>(
            List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keyAttack, keyUse));
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options(Path gameDirectory) {
        this.file = gameDirectory.resolve("options.txt");
        load();
    }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { cameraType = type; }

    /** Takes over the repository's selected packs and saves them. */
    public void updateResourcePacks(PackRepository repository) {
        resourcePacks.clear();
        resourcePacks.addAll(repository.getSelectedIds());
        save();
    }

    /** Host: a mapping registered by a mod; a binding saved for its name wins over the default. */
    public void addKeyMapping(KeyMapping mapping) {
        keyMappings.add(mapping);
        Integer saved = savedKeys.get(mapping.getName());
        if (saved != null && !mapping.isMouse()) mapping.setKey(saved);
    }

    /**
     * The game exposes its mappings as a public keyMappings array field; this stub returns a
     * copied list from a method instead.
     */
    public List<KeyMapping> keyMappings() { return List.copyOf(keyMappings); }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1).trim();
                if (key.equals("resourcePacks")) {
                    List<String> packs = GSON.fromJson(value, new TypeToken<List<String>>() {}.getType());
                    if (packs != null) resourcePacks.addAll(packs);
                } else if (key.startsWith("key_")) {
                    // Saved bindings are read as raw GLFW numbers, unlike the game's options.txt,
                    // which stores key names such as key.keyboard.w, so a file the game wrote
                    // falls into the catch below and its bindings are not restored.
                    savedKeys.put(key.substring(4), Integer.parseInt(value));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Options] options.txt unreadable, defaults used: " + e);
        }
        for (KeyMapping k : keyMappings) {
            Integer saved = savedKeys.get(k.getName());
            if (saved != null && !k.isMouse()) k.setKey(saved);
        }
    }

    public void save() {
        Map<String, String> lines = new LinkedHashMap<>();
        lines.put("resourcePacks", GSON.toJson(resourcePacks));
        for (Map.Entry<String, Integer> e : savedKeys.entrySet()) lines.put("key_" + e.getKey(), String.valueOf(e.getValue()));
        for (KeyMapping k : keyMappings) {
            // Mouse bindings are never written or restored here, unlike the game, which saves them
            // too as key.mouse names.
            if (!k.isMouse()) lines.put("key_" + k.getName(), String.valueOf(k.getKey()));
        }
        StringBuilder out = new StringBuilder();
        lines.forEach((k, v) -> out.append(k).append(':').append(v).append('\n'));
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Options] options.txt not saved: " + e);
        }
    }
}
