/*
 * Stand-in for Minecraft's InputConstants: the GLFW key codes the mod and the screens use, and
 * the "unknown" key that leaves a key mapping unbound.
 */
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_RSHIFT = 344;

    /** No key: a mapping bound to it never fires. */
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    /** A key by its GLFW code. */
    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
