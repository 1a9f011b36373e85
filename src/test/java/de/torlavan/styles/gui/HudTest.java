/*
 * Tests the HUD both as a layer drawn in the world and through the HUD editor screen. layerTexts
 * runs every registered HUD element into a text recorder. The x, y and width helpers ask a widget
 * for its on-screen box from its current WidgetConfig, and move drags a widget by its top-left
 * corner. The editor test then checks snapping to the centre guide, selection, double-click
 * toggling, the option buttons and that each change reaches config.json.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.hud.HudColors;
import de.torlavan.styles.hud.HudSettings;
import de.torlavan.styles.hud.HudWidget;
import de.torlavan.styles.hud.WidgetConfig;
import de.torlavan.styles.hud.Widgets;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.junit.jupiter.api.Test;

import standin.launch.Input;

class HudTest extends ScreenTestBase {

    /** Texte der HUD-Ebenen, die Mods angemeldet haben. */
    private static List<String> layerTexts() {
        List<String> out = new ArrayList<>();
        HudElementRegistry.elements().forEach(e -> e.extractRenderState(recorder(out), d -> 0f));
        return out;
    }

    private static int x(HudWidget w) {
        return w.screenX(mc, mc.font, HudSettings.current().get(w), screen().width, true);
    }

    private static int y(HudWidget w) {
        return w.screenY(mc, mc.font, HudSettings.current().get(w), screen().height, true);
    }

    private static int width(HudWidget w) {
        return w.scaledW(mc, mc.font, HudSettings.current().get(w), true);
    }

    /** Zieht das Widget mit gedrückter linker Taste, bis seine linke obere Ecke bei (x, y) liegt. */
    private static void move(HudWidget w, int x, int y) {
        // The +2 offsets press inside the widget rather than on its edge. The drag target keeps
        // the same offset, so the top-left corner ends at (x, y).
        int fx = x(w) + 2, fy = y(w) + 2;
        press(fx, fy, 0, false);
        drag(x + 2, y + 2, 0);
    }

    private static boolean guideInMiddle() {
        BufferedImage frame = mc.render(0f);
        // Samples 30 units below the screen centre. The guide counts as shown when the red channel
        // there exceeds the blue channel.
        int c = pixel(frame, screen().width / 2 + 0.5, screen().height / 2 + 30);
        return (c >> 16 & 0xFF) > (c & 0xFF);
    }

    @Test
    void hudLayerDrawsEnabledWidgetsInWorldUnlessHiddenOrEditing() {
        inWorld();
        HudSettings.current().get(Widgets.COORDS).enabled = true;
        List<String> hud = layerTexts();
        assertTrue(hud.containsAll(List.of("Ping 0 ms", "X 0", "Y 64")), hud::toString);
        // The enabled coordinates widget shows X 0 and Y 64, while no text starting with Totems is
        // drawn.
        assertFalse(hud.stream().anyMatch(t -> t.startsWith("Totems")));

        // F1 empties the layer, and a second F1 restores it. While the editor is open, the layer
        // draws nothing again.
        Input.key(Input.KEY_F1);
        assertEquals(List.of(), layerTexts());
        Input.key(Input.KEY_F1);
        open(new HudEditorScreen(null));
        assertEquals(List.of(), layerTexts());
        List<String> editor = texts();
        // In a world, the editor draws widgets with live values: ping 0, not the sample 23.
        assertTrue(editor.contains("Ping 0 ms") && !editor.contains("Ping 23 ms"), "in der Welt echte Werte");
    }

    @Test
    void editorDragSnapSelectToggleAndBarWithSamplePreview() {
        outsideWorld(() -> {
            HudSettings hud = HudSettings.current();
            open(new HudEditorScreen(null));
            while (find("FPS") == null) click("▶");
            assertTrue(texts().contains("FPS 144"), "Beispielwerte außerhalb einer Welt");

            int middle = (screen().width - width(Widgets.FPS)) / 2;
            // The widget is dragged to 3 units right of centre, which shows the guide. Releasing
            // snaps x back to exactly middle and hides the guide.
            move(Widgets.FPS, middle + 3, 60);
            assertTrue(guideInMiddle());
            release(middle + 5, 62, 0);
            assertFalse(guideInMiddle());
            assertEquals(middle, x(Widgets.FPS));
            // The saved y under key fps matches the in-memory value, so releasing the drag writes
            // the config.
            assertEquals(hud.get(Widgets.FPS).y, saved().activeProfile().hud.widgets.get("fps").y);

            WidgetConfig cps = hud.get(Widgets.CPS);
            clickAt(x(Widgets.CPS) + 2, y(Widgets.CPS) + 2, 0);
            assertTrue(find("CPS") != null && find("FPS") == null, "CPS ausgewählt");
            // A double click on the selected CPS widget disables it, and the "Aus" button then
            // turns it back on.
            press(x(Widgets.CPS) + 2, y(Widgets.CPS) + 2, 0, true);
            release(x(Widgets.CPS) + 2, y(Widgets.CPS) + 2, 0);
            assertFalse(cps.enabled);
            click("Aus");
            click("Farbe: Weiß");
            // Each colour click advances one step, from white to theme and from theme to RAINBOW.
            click("Farbe: Theme");
            assertEquals(HudColors.RAINBOW, cps.color);
            click("Box: An");
            slide("Größe", 1);
            click("Raster: An");
            WidgetConfig stored = saved().activeProfile().hud.widgets.get("cps");
            // "Box: An" and "Raster: An" each turn their option off, and the size slider at its
            // right end gives scale 2.
            assertTrue(stored.enabled && !stored.background && !saved().activeProfile().hud.snap);
            assertEquals(2f, stored.scale);
            assertEquals(HudColors.RAINBOW, stored.color);

            middle = (screen().width - width(Widgets.CPS)) / 2;
            move(Widgets.CPS, middle + 3, 100);
            release(middle + 5, 102, 0);
            // With snapping off, releasing 3 units right of centre keeps x at middle + 3.
            assertEquals(middle + 3, x(Widgets.CPS), "ohne Raster kein Einrasten");
            click("Standard");
            assertEquals(1f, saved().activeProfile().hud.widgets.get("cps").scale);
            // Standard resets the CPS widget to scale 1 and x 0.005. Key 256 then closes the
            // editor, which has no parent, leaving no screen.
            assertEquals(0.005f, hud.get(Widgets.CPS).x);
            key(256);
            assertNull(screen());
        });
    }
}
