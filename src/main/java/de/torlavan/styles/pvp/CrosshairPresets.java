/*
 * Builds the six built-in crosshair shapes as row-major ARGB arrays on a 15x15 grid, each constant
 * carrying a display label. pixels(color) visits every cell and measures its offset from the
 * centre cell. The constant's own rule then decides whether that cell is lit. Lit cells get the
 * colour, and every other cell stays 0, which drawCrosshair skips as transparent.
 */
package de.torlavan.styles.pvp;

/** Built-in crosshair pixel maps on a 15x15 grid. */
public enum CrosshairPresets {
    PLUS("Plus"),
    PLUS_GAP("Lücke"),
    DOT("Punkt"),
    CIRCLE("Kreis"),
    X("X"),
    T("T-Form");

    public static final int SIZE = 15;
    public static final int WHITE = 0xFFFFFFFF;
    public final String displayName;

    CrosshairPresets(String displayName) {
        this.displayName = displayName;
    }

    public int[] pixels() {
        return pixels(WHITE);
    }

    /** A preset re-coloured to the given ARGB color (transparent cells stay clear). */
    public int[] pixels(int color) {
        int[] argb = new int[SIZE * SIZE];
        // The centre index is 7, so the offsets dx and dy run from -7 to 7.
        int c = SIZE / 2;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int dx = x - c;
                int dy = y - c;
                boolean on = switch (this) {
                    case PLUS -> (dx == 0 && Math.abs(dy) <= 4) || (dy == 0 && Math.abs(dx) <= 4);
                    case PLUS_GAP -> (dx == 0 && Math.abs(dy) >= 2 && Math.abs(dy) <= 5)
                            || (dy == 0 && Math.abs(dx) >= 2 && Math.abs(dx) <= 5) || (dx == 0 && dy == 0);
                    case DOT -> (Math.abs(dx) <= 0 && Math.abs(dy) <= 0) || Math.abs(dx) + Math.abs(dy) == 1;
                    case CIRCLE -> {
                        double d = Math.sqrt(dx * dx + dy * dy);
                        // This lights a ring of cells between 3.4 and 4.6 from the centre, such as
                        // (4,0) at 4.0 and (3,3) at about 4.24, plus the centre dot.
                        yield (d > 3.4 && d < 4.6) || (dx == 0 && dy == 0);
                    }
                    // These are both diagonals out to 4 cells. The centre stays lit while the four
                    // cells at distance 1 are dropped, leaving a gap around it.
                    case X -> Math.abs(dx) == Math.abs(dy) && Math.abs(dx) <= 4 && Math.abs(dx) != 1;
                    case T -> (dy == 0 && Math.abs(dx) <= 5 && Math.abs(dx) >= 2)
                            || (dx == 0 && dy >= 2 && dy <= 5) || (dx == 0 && dy == 0);
                };
                if (on) {
                    argb[y * SIZE + x] = color;
                }
            }
        }
        return argb;
    }
}
