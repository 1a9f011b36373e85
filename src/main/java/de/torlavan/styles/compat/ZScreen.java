/*
 * Base screen that draws and handles input in its own scaled coordinate space. init recomputes the
 * scale factor ui and this screen's width and height before calling setup, so layouts built there
 * use the scaled size. The draw entry points divide mouse positions by ui before calling
 * drawBackground and drawScreen. drawScreen paints the widgets and records the hovered tooltip,
 * and drawHints paints that tooltip last. Mouse events are divided by ui in the same way before
 * they reach the widgets and the onMouse hooks, so hit tests match what is drawn.
 */
package de.torlavan.styles.compat;

import com.mojang.blaze3d.platform.Window;

import de.torlavan.styles.TorlavanStyles;
import de.torlavan.styles.gui.UI;
import de.torlavan.styles.gui.widget.ValueSlider;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Basis für alle Torlavan-Styles-Bildschirme. Eigene Skalierung: Zeichnung und Hover-
 * berechnungen laufen im skalierten Koordinatenraum → Klicks, Scroll und Hover treffen
 * das, was man sieht.
 */
public abstract class ZScreen extends Screen {

    /** Skalierfaktor dieses Bildschirms relativ zur Vanilla-GUI-Skala. */
    protected float ui = 1f;

    private long lastClickTime;
    private double lastClickX, lastClickY;

    /**
     * Tooltip texts keyed by widget identity. The map is cleared on every init because setup
     * creates new widget instances, and stale entries would otherwise pile up.
     */
    private final Map<AbstractWidget, String> hints = new IdentityHashMap<>();
    /**
     * Mouse position and hint from the last drawScreen call. drawHints reads them, so it must run
     * after drawScreen in the same frame.
     */
    private int lastMouseX, lastMouseY;
    private String hoveredHint;

    protected ZScreen(Component title) { super(title); }

    /** Eigene Skalierung des Bildschirms – false = Spielereinstellung wird übernommen. */
    protected boolean customScale() { return true; }

    /** Layout neu aufbauen (Buttons erzeugen) – wird nach jeder Größenänderung ausgeführt. */
    protected void setup() {}

    @Override
    protected final void init() {
        // Order matters here: hints are cleared first, then the scale and the scaled width and
        // height are set, and only then does setup build widgets against that size.
        hints.clear();
        computeScale();
        setup();
    }

    private void computeScale() {
        // Reset to 1 so that a screen without custom scale, or an unusable window size, keeps the
        // vanilla scale and the vanilla width and height.
        ui = 1f;
        if (!customScale()) return;
        Window win = Minecraft.getInstance().getWindow();
        double gs = win.getGuiScale();                      // vanilla-GUI-Faktor
        int fbW = win.getWidth(), fbH = win.getHeight();
        if (fbW > 0 && fbH > 0 && !(gs <= 0.0)) {
            // Größter ganzzahliger Faktor, bei dem ein 720×430-Panel noch passt, begrenzt durch
            // die Vanilla-GUI-Skala; menuSize verschiebt das Ergebnis um ganze Stufen.
            int s = (int) Math.floor(Math.min(fbW / 720.0, fbH / 430.0));
            // Example: a 1920×1080 framebuffer at GUI scale 3 gives floor(min(2.67, 2.51)) = 2,
            // which stays 2 under the cap of 3. With menuSize 0 that makes ui = 2/3 and the screen
            // 960×540. The step never drops below 1, even for a negative menuSize.
            s = Math.max(1, Math.min(s, (int) Math.round(gs)));
            s = Math.max(1, s + TorlavanStyles.config().menuSize);
            // ui converts vanilla GUI units to this screen's units: a vanilla coordinate divided
            // by ui is the scaled coordinate, as in 640 / (2/3) = 960.
            ui = (float) (s / gs);
            // this.width/height auf den skalierten Raum setzen
            width = Math.max(1, fbW / s);
            height = Math.max(1, fbH / s);
        }
    }

    /**
     * Registriert einen Tooltip für ein Widget (im skalierten Raum) – wird immer über allem
     * eingeblendet.
     */
    protected <T extends AbstractWidget> T hint(T w, String text) {
        hints.put(w, text);
        return w;
    }

    public void drawBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { super.extractBackground(g, mouseX, mouseY, partialTick); // vanilla-Hintergrund im skalierten Raum
    }

    /**
     * Zeichnet die Widgets dieses Bildschirms im skalierten Raum, erkennt dabei das gehoverte
     * Widget und merkt sich den zugehörigen Tooltip. Das eigentliche Zeichnen des Tooltips
     * übernimmt {@link #drawHints}, sobald es ganz vorne in der Zeichenliste liegt – so kann
     * kein nachfolgendes Widget mehr darüber malen.
     */
    public void drawScreen(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        AbstractWidget hovered = null;
        for (GuiEventListener c : children()) {
            // Visible widgets are tested in children order, so when several overlap the cursor the
            // last one wins. Sliders and buttons get the hover flag only while active.
            if (c instanceof AbstractWidget w && w.visible) {
                // Bounds are half-open, so a widget 20 wide at x 10 covers x 10 through 29.
                boolean hover = mouseX >= w.getX() && mouseY >= w.getY()
                        && mouseX < w.getX() + w.getWidth() && mouseY < w.getY() + w.getHeight();
                if (hover) hovered = w;
                if (w instanceof ValueSlider s) UI.slider(g, font, s, hover && s.active);
                else if (w instanceof AbstractButton b) UI.button(g, font, b, hover && b.active);
                else G.renderWidget(g, w, mouseX, mouseY, partialTick);
            }
        }
        lastMouseX = mouseX; lastMouseY = mouseY;
        // Only a widget registered through hint yields a tooltip. Hovering any other widget, or
        // none, clears it.
        hoveredHint = hovered == null ? null : hints.get(hovered);
    }

    /**
     * Dunkles abgerundetes Tooltip-Kästchen am Cursor – wird als letztes in der Zeichenliste
     * gezeichnet (siehe {@link #frameScreen}).
     */
    protected void drawHints(GuiGraphicsExtractor g) {
        if (hoveredHint == null) return;
        // The box is the text width plus 5 px of padding on each side, and 14 px tall.
        int w = font.width(hoveredHint) + 10;
        // This keeps the box 2 px inside the right edge: with width 960, box width 110 and cursor
        // x 900, x becomes min(908, 848) = 848. If the box would pass the bottom edge, it is
        // flipped to 16 px above the cursor.
        int x = Math.min(lastMouseX + 8, width - w - 2);
        int y = lastMouseY + 12; if (y + 14 > height) y = lastMouseY - 16;
        UI.round(g, x, y, x + w, y + 14, 0xF00A0A0D);
        UI.roundOutline(g, x, y, x + w, y + 14, UI.theme().accentAlpha(160));
        g.text(font, hoveredHint, x + 5, y + 3, 0xFFEFEFEF, false);
    }

    // ---- Rahmen: macht aus skalierter vanilla-Matrix echtes logisches Pixel-Koordinatensystem

    private void frameBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        G.push(g);
        G.scale(g, ui);
        // Mouse positions arrive in vanilla GUI units and are divided by ui to match the scaled
        // drawing. The int cast drops the fraction.
        try { drawBackground(g, (int)(mx / ui), (int)(my / ui), pt); }
        finally { G.pop(g); }
    }

    private void frameScreen(GuiGraphicsExtractor g, int mx, int my, float pt) {
        G.push(g);
        G.scale(g, ui);
        try {
            // The widget pass and the tooltip both run inside this one try, so they share the same
            // scaled coordinates, and the finally step runs even if drawing throws.
            int vx = (int)(mx / ui), vy = (int)(my / ui);
            drawScreen(g, vx, vy, pt);
            // Tooltip als allerletzte Zeichenoperation – kein weiteres Widget kann ihn danach
            // noch überdecken.
            G.front(g);
            drawHints(g);
        }
        finally { G.pop(g); }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) { frameBackground(g, mx, my, pt); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) { frameScreen(g, mx, my, pt); }

    /** Maus-Callbacks erhalten Koordinaten im skalierten Raum. */
    protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) { return false; }

    protected boolean onMouseDrag(double x, double y, int button) { return false; }

    protected boolean onMouseRelease(double x, double y, int button) { return false; }

    /**
     * By default the scaled position is passed on to the normal screen scroll handling. Subclasses
     * override this to intercept scrolling.
     */
    protected boolean onScroll(double x, double y, double scrollX, double scrollY) { return super.mouseScrolled(x, y, scrollX, scrollY); }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Only the position is scaled; the scroll amounts pass through unchanged.
        return onScroll(x / ui, y / ui, scrollX, scrollY);
    }

    @Override
    public void mouseMoved(double x, double y) {
        super.mouseMoved(x / ui, y / ui);
    }

    /** Doppelklick: innerhalb von 250 ms und weniger als 3 Pixel vom letzten Klick entfernt. */
    private boolean isDouble(double x, double y) {
        long now = System.currentTimeMillis();
        // Both the 250 ms window and the distance, measured in scaled units, must hold. The stored
        // time and position are updated on every call, whether or not the click counts as a double
        // click.
        boolean d = now - lastClickTime < 250L && Math.abs(x - lastClickX) < 3.0 && Math.abs(y - lastClickY) < 3.0;
        lastClickTime = now;
        lastClickX = x;
        lastClickY = y;
        return d;
    }

    private MouseButtonEvent scaled(MouseButtonEvent e) {
        // At ui 1 the event is returned as it is. Otherwise a new event with divided coordinates
        // is built, and it keeps the original button info.
        if (ui == 1f) return e;
        return new MouseButtonEvent(e.x() / ui, e.y() / ui, e.buttonInfo());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        e = scaled(e);
        boolean dbl = isDouble(e.x(), e.y());
        // Widgets get the click first, so onMouseClick only sees clicks that no child consumed.
        // Subclasses get the screen's own double click check, not the framework's flag.
        if (super.mouseClicked(e, doubleClick)) return true;
        return onMouseClick(e.x(), e.y(), e.button(), dbl);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        e = scaled(e);
        // Unlike clicks, drags and releases reach the subclass hook first, which can swallow them
        // before the widgets see them. Drag deltas are divided by ui as well, so they move in
        // scaled units.
        if (onMouseDrag(e.x(), e.y(), e.button())) return true;
        return super.mouseDragged(e, dx / ui, dy / ui);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        e = scaled(e);
        if (onMouseRelease(e.x(), e.y(), e.button())) return true;
        return super.mouseReleased(e);
    }

}
