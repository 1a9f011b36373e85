/*
 * Host input, handed to the client the way the game does: with a screen open, keys, typed
 * characters, mouse buttons, movement, drags, the wheel and dropped files go to the screen (in GUI
 * units); without one, keys and mouse buttons go to the key mappings and F1 hides the HUD. F2
 * saves a screenshot of the last frame.
 * Positions are window pixels. Call on the client thread; the window stand-in queues its events
 * there, tests call these directly.
 */
package standin.launch;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public final class Input {

    public static final int KEY_F1 = 290;
    public static final int KEY_F2 = 291;
    public static final int MOD_SHIFT = 1;
    public static final int MOD_CONTROL = 2;
    public static final int MOD_ALT = 4;

    private static final long DOUBLE_CLICK_MS = 250;
    private static final DateTimeFormatter SCREENSHOT_NAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

    private static int heldButton = -1;
    private static int heldModifiers;
    private static int lastClickButton = -1;
    private static long lastClickTime;

    private Input() {}

    public static void keyPressed(int key, int scancode, int modifiers) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.overlay() != null) return;
        if (key == KEY_F2) {
            String name = LocalDateTime.now().format(SCREENSHOT_NAME) + ".png";
            Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(), msg -> {
                System.out.println("[Screenshot] " + msg.getString());
                mc.gui.hud.setOverlayMessage(msg, false);
            });
            return;
        }
        Screen screen = mc.gui.screen();
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, scancode, modifiers));
            return;
        }
        if (key == KEY_F1) mc.gui.hud.toggleHidden();
        KeyMapping.set(false, key, true);
        KeyMapping.click(false, key);
    }

    public static void keyReleased(int key, int scancode, int modifiers) {
        KeyMapping.set(false, key, false);
    }

    public static void charTyped(int codepoint, int modifiers) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.gui.screen();
        if (mc.gui.overlay() == null && screen != null) screen.charTyped(new CharacterEvent(codepoint, modifiers));
    }

    /** Types each character of a text, as the keyboard would. */
    public static void type(String text) {
        text.codePoints().forEach(c -> charTyped(c, 0));
    }

    /** Presses and releases a key. */
    public static void key(int key) {
        keyPressed(key, 0, 0);
        keyReleased(key, 0, 0);
    }

    public static void mousePressed(double x, double y, int button, int modifiers) {
        Minecraft mc = Minecraft.getInstance();
        mc.setMousePos(x, y);
        if (mc.gui.overlay() != null) return;
        Screen screen = mc.gui.screen();
        if (screen != null) {
            long now = System.currentTimeMillis();
            boolean doubleClick = button == lastClickButton && now - lastClickTime < DOUBLE_CLICK_MS;
            lastClickButton = button;
            lastClickTime = now;
            heldButton = button;
            heldModifiers = modifiers;
            screen.mouseClicked(event(mc, x, y, button, modifiers), doubleClick);
            return;
        }
        KeyMapping.set(true, button, true);
        KeyMapping.click(true, button);
    }

    public static void mouseReleased(double x, double y, int button, int modifiers) {
        Minecraft mc = Minecraft.getInstance();
        mc.setMousePos(x, y);
        KeyMapping.set(true, button, false);
        if (button == heldButton) heldButton = -1;
        Screen screen = mc.gui.screen();
        if (mc.gui.overlay() == null && screen != null) screen.mouseReleased(event(mc, x, y, button, modifiers));
    }

    /** A click at one spot: press and release. */
    public static void click(double x, double y, int button) {
        mousePressed(x, y, button, 0);
        mouseReleased(x, y, button, 0);
    }

    /** The mouse moved; with a button held over a screen that is a drag. */
    public static void mouseMoved(double x, double y) {
        Minecraft mc = Minecraft.getInstance();
        double scale = mc.getWindow().getGuiScale();
        double dx = (x - mc.mouseX()) / scale;
        double dy = (y - mc.mouseY()) / scale;
        mc.setMousePos(x, y);
        Screen screen = mc.gui.screen();
        if (mc.gui.overlay() != null || screen == null) return;
        screen.mouseMoved(x / scale, y / scale);
        if (heldButton >= 0) screen.mouseDragged(event(mc, x, y, heldButton, heldModifiers), dx, dy);
    }

    /** The wheel turned; positive scrollY is away from the user (up). */
    public static void mouseScrolled(double x, double y, double scrollX, double scrollY) {
        Minecraft mc = Minecraft.getInstance();
        mc.setMousePos(x, y);
        Screen screen = mc.gui.screen();
        if (mc.gui.overlay() != null || screen == null) return;
        double scale = mc.getWindow().getGuiScale();
        screen.mouseScrolled(x / scale, y / scale, scrollX, scrollY);
    }

    public static void filesDropped(List<Path> paths) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.gui.screen();
        if (mc.gui.overlay() == null && screen != null) screen.onFilesDrop(paths);
    }

    /** The window's drawing area changed size (pixels). */
    public static void resized(int width, int height) {
        Minecraft mc = Minecraft.getInstance();
        if (width <= 0 || height <= 0) return;
        if (width == mc.getWindow().getWidth() && height == mc.getWindow().getHeight()) return;
        mc.getWindow().setSize(width, height);
        mc.gui.resize();
    }

    private static MouseButtonEvent event(Minecraft mc, double x, double y, int button, int modifiers) {
        double scale = mc.getWindow().getGuiScale();
        return new MouseButtonEvent(x / scale, y / scale, new MouseButtonInfo(button, modifiers));
    }
}
