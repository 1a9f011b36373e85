/*
 * Stand-in for Minecraft's KeyMapping: a named binding to one GLFW key code or mouse button, held
 * down state and a count of presses that consumeClick() takes one by one. The host's input feeds
 * presses and releases through set() and click().
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {

    /** Every mapping created so far (options' own and the registered ones). */
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private static final Map<Integer, String> KEY_NAMES = Map.of(
            32, "Space", 256, "Escape", 257, "Enter", 258, "Tab", 259, "Backspace",
            340, "Left Shift", 341, "Left Control", 344, "Right Shift", 345, "Right Control");

    private final String name;
    private final Category category;
    private final boolean mouse;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, false, keyCode, category);
    }

    KeyMapping(String name, boolean mouse, int code, Category category) {
        this.name = name;
        this.mouse = mouse;
        this.key = code;
        this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }

    public String getName() { return name; }

    public boolean isMouse() { return mouse; }

    public int getKey() { return key; }

    /** Rebinds a keyboard mapping to another GLFW key code (-1 = unbound). */
    public void setKey(int keyCode) {
        key = keyCode;
        down = false;
        clickCount = 0;
    }

    public boolean isDown() { return down; }

    /** Takes one counted press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        if (key < 0) return Component.literal("Not Bound");
        if (mouse) {
            return Component.literal(switch (key) {
                case 0 -> "Left Button";
                case 1 -> "Right Button";
                case 2 -> "Middle Button";
                default -> "Button " + (key + 1);
            });
        }
        String known = KEY_NAMES.get(key);
        if (known != null) return Component.literal(known);
        if ((key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9')) return Component.literal(String.valueOf((char) key));
        if (key >= 290 && key <= 314) return Component.literal("F" + (key - 289));
        return Component.literal("Key " + key);
    }

    /** Host: a key or mouse button went down or up. */
    public static void set(boolean mouse, int code, boolean down) {
        for (KeyMapping k : all()) {
            if (k.mouse == mouse && k.key == code && code >= 0) k.down = down;
        }
    }

    /** Host: one press of a key or mouse button, counted for consumeClick(). */
    public static void click(boolean mouse, int code) {
        for (KeyMapping k : all()) {
            if (k.mouse == mouse && k.key == code && code >= 0) k.clickCount++;
        }
    }

    /** Host: lets go of every held key, e.g. when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping k : all()) k.down = false;
    }

    private static List<KeyMapping> all() {
        synchronized (ALL) { return List.copyOf(ALL); }
    }

    /**
     * A group of key mappings in the controls list, named by an identifier; its heading is the
     * translation key key.category.<namespace>.<path>.
     */
    public record Category(Identifier id) {

        private static final List<Category> REGISTERED = new ArrayList<>();

        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) {
            Category c = new Category(id);
            synchronized (REGISTERED) { REGISTERED.add(c); }
            return c;
        }
    }
}
