/*
 * Drives the crosshair editor screen: painting and erasing cells of the 15 by 15 grid, picking a
 * swatch colour, recolouring everything, a preset, the size slider, the outline toggle and the
 * live preview pixel. Grid, swatch and preview coordinates are computed here from the screen size,
 * so they must stay in step with the editor's layout, or the clicks land on the wrong cells.
 */
package de.torlavan.styles.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torlavan.styles.pvp.CrosshairPresets;
import de.torlavan.styles.pvp.PvpSettings;

import java.util.Arrays;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;

class CrosshairEditorTest extends ScreenTestBase {

    /**
     * Grid side length. The crosshair array holds N*N = 225 cells, indexed row * N + column.
     */
    private static final int N = 15;

    private static long painted(int[] grid) {
        return Arrays.stream(grid).filter(c -> c != 0).count();
    }

    @Test
    void paintEraseColoursPresetsScaleOutlineAndLivePreview() {
        PvpSettings s = PvpSettings.get();
        open(new CrosshairEditorScreen(null));
        // Raster wie der Editor es anlegt
        int w = Math.min(440, screen().width - 24), h = Math.min(260, screen().height - 24);
        int px0 = (screen().width - w) / 2, py0 = (screen().height - h) / 2;
        // Cell size is clamped to 6..12. For example, h 260 gives (260-60)/15 = 13, which is
        // clamped to 12.
        int cell = Math.max(6, Math.min(12, (h - 60) / N)), gx = px0 + 12, gy = py0 + 40;
        // Vertical centre of grid row 7, the middle of the 15 rows.
        int row = gy + 7 * cell + cell / 2;

        click("Leeren");
        assertEquals(0, painted(s.crosshair));
        // Swatch width. The click lands 2 units into the third swatch, 10 units below the grid.
        int swatch = Math.max(8, N * cell / 12);
        clickAt(gx + 2 * swatch + 2, gy + N * cell + 10, 0);
        assertEquals("#FF2030", editBox(0).getValue());
        press(gx + 3 * cell + 1, row, 0, false);
        // Pressing at column 3 and dragging through column 11 paints 9 cells. The right click on
        // column 7 then erases one, leaving 8.
        for (int c = 4; c <= 11; c++) drag(gx + c * cell + 1, row, 0);
        release(gx + 11 * cell + 1, row, 0);
        assertEquals(9, painted(saved().activeProfile().pvp.crosshair));
        assertEquals(0xFFFF2030, s.crosshair[7 * N + 3]);
        clickAt(gx + 7 * cell + 1, row, 1);
        assertEquals(8, painted(saved().activeProfile().pvp.crosshair));

        EditBox hex = editBox(0);
        typeInto(hex, "#00FF00");
        click("Alles in Farbe");
        // Sorted as signed ints, 0xFF00FF00 is negative and so comes before 0. Only these two
        // values may remain after recolouring.
        assertArrayEquals(new int[]{0xFF00FF00, 0}, Arrays.stream(saved().activeProfile().pvp.crosshair).distinct().sorted().toArray());
        click("Kreis");
        slide("Größe", 1);
        click("Umriss: An");
        PvpSettings stored = saved().activeProfile().pvp;
        assertArrayEquals(CrosshairPresets.CIRCLE.pixels(0xFF00FF00), stored.crosshair);
        assertTrue(stored.crosshairEnabled);
        assertEquals(3, stored.crosshairScale);
        // Each button shows its current state: Kreis fills the grid with the circle in the current
        // colour, the slider's right end gives scale 3, and clicking "Umriss: An" leaves the
        // outline off.
        assertFalse(stored.crosshairOutline);

        // Vorschau rechts neben dem Farbfeld: der Mittelpunkt des Kreises
        int rx = gx + N * cell + 14, rw = px0 + w - rx - 10, half = (rw - 4) / 2;
        int pvX = rx + half + 4, pvW = rw - half - 4, pvY = hex.getY(), pvH = Math.max(24, py0 + h - 18 - pvY);
        // The +0.5 samples the middle of a screen unit. After Leeren, the preview centre no longer
        // shows green.
        assertEquals(0xFF00FF00, pixel(mc.render(0f), pvX + pvW / 2 + 0.5, pvY + pvH / 2 + 0.5));
        click("Leeren");
        assertNotEquals(0xFF00FF00, pixel(mc.render(0f), pvX + pvW / 2 + 0.5, pvY + pvH / 2 + 0.5));
    }
}
