/*
 * The client's window when a display is there: shows each frame the client draws, 1:1 in pixels,
 * and queues mouse buttons, movement, the wheel, keys (as GLFW codes), typed characters, dropped
 * files and size changes for the client thread (see Input). Closing it stops the client.
 */
package standin.launch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.minecraft.client.Minecraft;

final class GameWindow {

    /** AWT key codes whose GLFW code differs; letters, digits, space and most punctuation match. */
    private static final Map<Integer, Integer> KEYS = Map.ofEntries(
            Map.entry(KeyEvent.VK_ESCAPE, 256), Map.entry(KeyEvent.VK_ENTER, 257),
            Map.entry(KeyEvent.VK_TAB, 258), Map.entry(KeyEvent.VK_BACK_SPACE, 259),
            Map.entry(KeyEvent.VK_INSERT, 260), Map.entry(KeyEvent.VK_DELETE, 261),
            Map.entry(KeyEvent.VK_RIGHT, 262), Map.entry(KeyEvent.VK_LEFT, 263),
            Map.entry(KeyEvent.VK_DOWN, 264), Map.entry(KeyEvent.VK_UP, 265),
            Map.entry(KeyEvent.VK_PAGE_UP, 266), Map.entry(KeyEvent.VK_PAGE_DOWN, 267),
            Map.entry(KeyEvent.VK_HOME, 268), Map.entry(KeyEvent.VK_END, 269),
            Map.entry(KeyEvent.VK_CAPS_LOCK, 280));

    private final JFrame frame;
    private final Panel panel;

    private GameWindow(Minecraft mc) {
        panel = new Panel();
        panel.setPreferredSize(new Dimension(mc.getWindow().getWidth(), mc.getWindow().getHeight()));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        frame = new JFrame("Stand-in client");
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Launcher.post(mc::stop);
            }
        });
        frame.add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        listen();
        mc.setFrameListener(img -> {
            panel.image = img;
            panel.repaint();
        });
        frame.setVisible(true);
        panel.requestFocusInWindow();
    }

    static GameWindow open(Minecraft mc) throws InterruptedException, InvocationTargetException {
        GameWindow[] out = new GameWindow[1];
        SwingUtilities.invokeAndWait(() -> out[0] = new GameWindow(mc));
        return out[0];
    }

    void close() {
        SwingUtilities.invokeLater(frame::dispose);
    }

    private void listen() {
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e), mods = modifiers(e);
                // AWT repeats keyPressed while a key is held, and each repeat arrives here as a
                // new press, where GLFW marks it as a repeat; the AWT key code is passed as the
                // scancode, where GLFW passes the platform's own.
                if (key >= 0) Launcher.post(() -> Input.keyPressed(key, e.getKeyCode(), mods));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                int key = glfwKey(e), mods = modifiers(e);
                if (key >= 0) Launcher.post(() -> Input.keyReleased(key, e.getKeyCode(), mods));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                int mods = modifiers(e);
                // Control characters (backspace, enter, ...) arrive as key presses only.
                if (c == KeyEvent.CHAR_UNDEFINED || c < 32 || c == 127) return;
                Launcher.post(() -> Input.charTyped(c, mods));
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                panel.requestFocusInWindow();
                int button = button(e), mods = modifiers(e);
                double x = e.getX(), y = e.getY();
                if (button >= 0) Launcher.post(() -> Input.mousePressed(x, y, button, mods));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                int button = button(e), mods = modifiers(e);
                double x = e.getX(), y = e.getY();
                if (button >= 0) Launcher.post(() -> Input.mouseReleased(x, y, button, mods));
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                double x = e.getX(), y = e.getY();
                Launcher.post(() -> Input.mouseMoved(x, y));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                double x = e.getX(), y = e.getY();
                // AWT counts turns towards the user as positive, GLFW as negative.
                double amount = -e.getPreciseWheelRotation();
                if (e.isShiftDown()) Launcher.post(() -> Input.mouseScrolled(x, y, amount, 0));
                else Launcher.post(() -> Input.mouseScrolled(x, y, 0, amount));
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);
        panel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int w = panel.getWidth(), h = panel.getHeight();
                Launcher.post(() -> Input.resized(w, h));
            }
        });
        new DropTarget(panel, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent e) {
                if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List<Path> paths = new ArrayList<>();
                    for (Object f : (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                        paths.add(((File) f).toPath());
                    }
                    Launcher.post(() -> Input.filesDropped(paths));
                    e.dropComplete(true);
                } catch (Exception ex) {
                    System.err.println("[GameWindow] Drop failed: " + ex);
                    e.dropComplete(false);
                }
            }
        }, true);
    }

    private static int glfwKey(KeyEvent e) {
        int code = e.getKeyCode();
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        switch (code) {
            case KeyEvent.VK_SHIFT: return right ? 344 : 340;
            case KeyEvent.VK_CONTROL: return right ? 345 : 341;
            case KeyEvent.VK_ALT: return right ? 346 : 342;
            default: break;
        }
        Integer mapped = KEYS.get(code);
        if (mapped != null) return mapped;
        if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12) return 290 + (code - KeyEvent.VK_F1);
        if ((code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9') || code == ' ') return code;
        switch (code) {
            case KeyEvent.VK_COMMA, KeyEvent.VK_MINUS, KeyEvent.VK_PERIOD, KeyEvent.VK_SLASH,
                 KeyEvent.VK_SEMICOLON, KeyEvent.VK_EQUALS, KeyEvent.VK_OPEN_BRACKET,
                 KeyEvent.VK_BACK_SLASH, KeyEvent.VK_CLOSE_BRACKET: return code;
            case KeyEvent.VK_QUOTE: return 39;
            case KeyEvent.VK_BACK_QUOTE: return 96;
            // Keys with no code here, such as the keypad, F13 and above, and the super keys, are
            // dropped, whereas GLFW reports each of them with its own code.
            default: return -1;
        }
    }

    private static int modifiers(InputEvent e) {
        int m = e.getModifiersEx(), out = 0;
        if ((m & InputEvent.SHIFT_DOWN_MASK) != 0) out |= Input.MOD_SHIFT;
        if ((m & InputEvent.CTRL_DOWN_MASK) != 0) out |= Input.MOD_CONTROL;
        if ((m & InputEvent.ALT_DOWN_MASK) != 0) out |= Input.MOD_ALT;
        if ((m & InputEvent.META_DOWN_MASK) != 0) out |= 8;
        return out;
    }

    /**
     * Buttons past the third are dropped; GLFW reports them as buttons 3 to 7.
     */
    private static int button(MouseEvent e) {
        return switch (e.getButton()) {
            case MouseEvent.BUTTON1 -> 0;
            case MouseEvent.BUTTON3 -> 1;
            case MouseEvent.BUTTON2 -> 2;
            default -> -1;
        };
    }

    private static final class Panel extends JPanel {

        private volatile BufferedImage image;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            BufferedImage img = image;
            if (img != null) g.drawImage(img, 0, 0, null);
        }
    }
}
