/*
 * Builds untextured cosmetic models out of axis-aligned boxes and writes them straight into a
 * VertexConsumer under a given pose. hat() and wing() pick a style by index, and those indexes
 * match the HATS and WINGS name lists, where index 0 draws nothing. Each box goes through box(),
 * which emits six quads via quad() and v(). shade() darkens each face according to its direction,
 * and mix() blends two ARGB colours for gradients. Wings are first described as a pixel grid by
 * wingPixel() and then turned into boxes one line at a time.
 */
package de.torlavan.styles.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/** Kleine Block-Modelle für Hüte und Flügel (rein clientseitig). */
public final class Cosmetics {
  private Cosmetics() {}

  /**
   * Indexes line up with the cases in hat(). Index 0 has no case and falls through to the empty
   * default.
   */
  public static final String[] HATS = {
    "Aus", "Zylinder", "Krone", "Heiligenschein", "Hörner",
    "Kappe", "Partyhut", "Katzenohren", "Zauberhut"
  };
  /**
   * Indexes line up with the cases in wingPixel(). Index 0 and unknown styles return only empty
   * pixels, so wing() draws nothing for them.
   */
  public static final String[] WINGS = {
    "Aus", "Engel", "Dämon", "Drache", "Phönix", "Schmetterling", "Torlavan"
  };

  private static final int RED = 0xFFD21C38;
  /**
   * Passed as the light argument, in place of the caller's value, for glowing parts such as the
   * crown gems, the halo and the star.
   */
  private static final int FULL_BRIGHT = 0x00F000F0;

  /** Quader mit sechs je nach Richtung abgedunkelten Flächen. */
  public static void box(PoseStack.Pose p, VertexConsumer vc, float x0, float y0, float z0,
                         float x1, float y1, float z1, int color, int light) {
    // unten
    quad(p, vc, color, light, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 1.0f);
    // oben
    quad(p, vc, color, light, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0.55f);
    // vorne (-z)
    quad(p, vc, color, light, 0, 0, -1, x0, y1, z0, x1, y1, z0, x1, y0, z0, x0, y0, z0, 0.85f);
    // hinten (+z)
    quad(p, vc, color, light, 0, 0, 1, x1, y1, z1, x0, y1, z1, x0, y0, z1, x1, y0, z1, 0.85f);
    // links (-x)
    quad(p, vc, color, light, -1, 0, 0, x0, y1, z1, x0, y1, z0, x0, y0, z0, x0, y0, z1, 0.7f);
    // rechts (+x)
    quad(p, vc, color, light, 1, 0, 0, x1, y1, z0, x1, y1, z1, x1, y0, z1, x1, y0, z0, 0.7f);
  }

  /**
   * Emits one face as four vertices in the order a, b, c, d, with UV corners (0,1), (1,1), (1,0)
   * and (0,0). The corner order of each call in box() therefore decides which way the face winds.
   * All four vertices share the same normal and the same shaded colour.
   */
  private static void quad(PoseStack.Pose p, VertexConsumer vc, int argb, int light, float nx, float ny, float nz,
                           float ax, float ay, float az, float bx, float by, float bz,
                           float cx, float cy, float cz, float dx, float dy, float dz, float shade) {
    int c = shade(argb, shade);
    v(p, vc, ax, ay, az, c, 0, 1, light, nx, ny, nz);
    v(p, vc, bx, by, bz, c, 1, 1, light, nx, ny, nz);
    v(p, vc, cx, cy, cz, c, 1, 0, light, nx, ny, nz);
    v(p, vc, dx, dy, dz, c, 0, 0, light, nx, ny, nz);
  }

  private static void v(PoseStack.Pose p, VertexConsumer vc, float x, float y, float z, int c,
                        float u, float w, int light, float nx, float ny, float nz) {
    // Both the position and the normal go through the pose, so the caller's transform moves and
    // rotates the box. The overlay is always fixed to none.
    vc.addVertex(p, x, y, z).setColor(c).setUv(u, w).setOverlay(OverlayTexture.NO_OVERLAY)
      .setLight(light).setNormal(p, nx, ny, nz);
  }

  /**
   * Scales the red, green and blue bytes by f and truncates, leaving alpha untouched. For example,
   * a channel of 200 with f = 0.55 becomes 110. box() only passes factors from 0.55 to 1.0, so
   * every channel stays within 0..255.
   */
  private static int shade(int argb, float f) {
    int r = (int) (((argb >> 16) & 0xFF) * f);
    int g = (int) (((argb >> 8) & 0xFF) * f);
    int b = (int) ((argb & 0xFF) * f);
    return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
  }

  /**
   * Blends all four channels linearly, alpha included. t is clamped to 0..1, so t = 0 gives a and
   * t = 1 gives b. With t = 0.5, a channel of 0 and a channel of 255 give 127 after truncation.
   * Alpha is read with an unsigned shift so that a full 0xFF alpha is not sign-extended.
   */
  private static int mix(int a, int b, float t) {
    t = Math.max(0f, Math.min(1f, t));
    int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
    int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
    int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
    int al = (int) ((a >>> 24) * (1 - t) + (b >>> 24) * t);
    return (al << 24) | (r << 16) | (g << 8) | bl;
  }

  /** Hutmodell in Kopfkoordinaten. */
  public static void hat(int style, PoseStack.Pose p, VertexConsumer vc, int light, float age) {
    // Coordinates are in head space, where more negative y lies further up from the head. The top
    // hat shows this: its brim is at -9 and its crown reaches -16. Style 0 and any value outside
    // 1..8 draw nothing.
    switch (style) {
      case 1 -> { // Zylinder
        box(p, vc, -6, -9.0f, -6, 6, -8.4f, 6, 0xFF151217, light);
        box(p, vc, -4, -16.0f, -4, 4, -9.0f, 4, 0xFF1E1A21, light);
        box(p, vc, -4.15f, -10.6f, -4.15f, 4.15f, -9.0f, 4.15f, RED, light);
      }
      case 2 -> { // Krone
        int gold = 0xFFFFC93C, dgold = 0xFFD99A1E;
        box(p, vc, -4.8f, -10.5f, -4.8f, 4.8f, -8.4f, -3.8f, gold, light);
        box(p, vc, -4.8f, -10.5f, 3.8f, 4.8f, -8.4f, 4.8f, gold, light);
        box(p, vc, -4.8f, -10.5f, -3.8f, -3.8f, -8.4f, 3.8f, dgold, light);
        box(p, vc, 3.8f, -10.5f, -3.8f, 4.8f, -8.4f, 3.8f, dgold, light);
        // Places three spikes per wall, at -4.3, 0 and 4.3. Each spike is 1.5 wide and rises from
        // the wall top at -10.5 to -12.5.
        for (float a : new float[]{-4.3f, 0f, 4.3f}) {
          box(p, vc, a - 0.75f, -12.5f, -4.8f, a + 0.75f, -10.5f, -3.8f, gold, light);
          box(p, vc, a - 0.75f, -12.5f, 3.8f, a + 0.75f, -10.5f, 4.8f, gold, light);
          box(p, vc, -4.8f, -12.5f, a - 0.75f, -3.8f, -10.5f, a + 0.75f, dgold, light);
          box(p, vc, 3.8f, -12.5f, a - 0.75f, 4.8f, -10.5f, a + 0.75f, dgold, light);
        }
        // The three gems sit 0.3 in front of the front wall (z -5.1 to -4.8) so they are not
        // hidden inside it.
        box(p, vc, -0.8f, -10.0f, -5.1f, 0.8f, -8.9f, -4.8f, RED, FULL_BRIGHT);
        box(p, vc, -3.2f, -9.9f, -5.1f, -2.2f, -9.1f, -4.8f, 0xFF3D8BFF, FULL_BRIGHT);
        box(p, vc, 2.2f, -9.9f, -5.1f, 3.2f, -9.1f, -4.8f, 0xFF39D98A, FULL_BRIGHT);
      }
      case 3 -> { // Heiligenschein (schwebend)
        // age drives a slow bob of ±0.6 around y = -12.5.
        float y = -12.5f + (float) Math.sin(age * 0.08) * 0.6f;
        for (int i = 0; i < 20; i++) {
          // Places twenty boxes evenly on a circle of radius 4.6. Each box is 1.6 wide, so
          // neighbours overlap into a closed ring.
          double a = i * Math.PI * 2 / 20;
          float x = (float) Math.cos(a) * 4.6f, z = (float) Math.sin(a) * 4.6f;
          box(p, vc, x - 0.8f, y - 0.5f, z - 0.8f, x + 0.8f, y + 0.5f, z + 0.8f, 0xFFFFE680, FULL_BRIGHT);
        }
      }
      case 4 -> { // Hörner
        for (int s = -1; s <= 1; s += 2) {
          for (int i = 0; i < 6; i++) {
            // Segment i shrinks from 2.4 down to 0.75 at i = 5. It moves 0.75 outward per step on
            // side s and rises 1.25 per step. From i = 4 on, an extra drop of 0.6 per step is
            // added, so segment 5 sits 1.2 below the straight line and the tip curls. The colour
            // runs from the first value to the second as i/5 goes from 0 to 1.
            float size = 2.4f - i * 0.33f;
            float cx = s * (3.2f + i * 0.75f);
            float cy = -8.6f - i * 1.25f + (i > 3 ? (i - 3) * 0.6f : 0);
            int col = mix(0xFF8E1225, 0xFF1A0A0E, i / 5f);
            // Each segment's z shifts back by 0.2, so the horn also sweeps backward.
            box(p, vc, cx - size / 2, cy - 1.3f, -1.4f - size / 2 + i * 0.2f, cx + size / 2, cy, -1.4f + size / 2 + i * 0.2f, col, light);
          }
        }
      }
      case 5 -> { // Kappe
        box(p, vc, -4.6f, -9.4f, -4.6f, 4.6f, -7.6f, 4.6f, RED, light);
        box(p, vc, -3.6f, -10.1f, -3.6f, 3.6f, -9.4f, 3.6f, RED, light);
        box(p, vc, -4.6f, -7.9f, -8.6f, 4.6f, -7.4f, -4.6f, 0xFFA3142B, light); // Schirm
        box(p, vc, -0.6f, -10.6f, -0.6f, 0.6f, -10.1f, 0.6f, 0xFFF6F4F4, light); // Knopf
        // A band of half-width 4.7, slightly wider than the crown, covers the crown's lower edge.
        box(p, vc, -4.7f, -8.4f, -4.7f, 4.7f, -7.6f, 4.7f, 0xFF1A0F12, light);
      }
      case 6 -> { // Partyhut
        int[] cols = {0xFFFF7AC8, 0xFFFFD000, 0xFF3D8BFF, 0xFF39D98A};
        for (int i = 0; i < 8; i++) {
          // Stacks eight layers of height 1.15 upward, with the half-width shrinking by 0.42 per
          // layer. The top layer, i = 7, has half-width 0.46 and its top at -17.7, which the
          // pompom starting at -17.6 just overlaps.
          float h = 3.4f - i * 0.42f;
          float y = -8.5f - i * 1.15f;
          // Colours cycle through the four entries, so layers 0 and 4 share a colour.
          box(p, vc, -h, y - 1.15f, -h, h, y, h, cols[i % cols.length], light);
        }
        box(p, vc, -0.9f, -19.4f, -0.9f, 0.9f, -17.6f, 0.9f, 0xFFFFFFFF, light); // Bommel
      }
      case 7 -> { // Katzenohren
        for (int s = -1; s <= 1; s += 2) {
          float c = s * 2.8f;
          box(p, vc, c - 1.6f, -9.4f, -1.0f, c + 1.6f, -8.4f, 0.0f, 0xFF2A2A30, light);
          box(p, vc, c - 1.1f, -10.4f, -1.0f, c + 1.1f, -9.4f, 0.0f, 0xFF2A2A30, light);
          box(p, vc, c - 0.5f, -11.4f, -1.0f, c + 0.5f, -10.4f, 0.0f, 0xFF2A2A30, light);
          // The pink inner patch lies 0.08 in front of the ear face at z -1.0, so it shows on the
          // front.
          box(p, vc, c - 0.7f, -10.0f, -1.08f, c + 0.7f, -8.6f, -1.0f, 0xFFFF9EC4, light); // Innen
        }
      }
      case 8 -> { // Zauberhut
        int purple = 0xFF4B2A8A;
        box(p, vc, -6.5f, -9.0f, -6.5f, 6.5f, -8.4f, 6.5f, purple, light);
        for (int i = 0; i < 7; i++) {
          float h = 4.0f - i * 0.52f;
          float y = -9.0f - i * 1.4f;
          // The z offset grows with i squared, from 0 up to 2.88 at i = 6, which bends the tip
          // backward.
          float off = i * i * 0.08f;
          box(p, vc, -h, y - 1.4f, -h + off, h, y, h + off, mix(purple, 0xFF2A1752, i / 6f), light);
        }
        // Drawn after the cone and slightly wider than the lowest layer (4.05 against 4.0), so it
        // wraps the base.
        box(p, vc, -4.05f, -10.4f, -4.05f, 4.05f, -9.0f, 4.05f, 0xFFFFD000, light); // Band
        box(p, vc, -1.2f, -14.6f, -3.6f, 1.2f, -12.2f, -3.3f, 0xFFFFE680, FULL_BRIGHT); // Stern
      }
      default -> {}
    }
  }

  /** Farbe eines Flügel-Pixels (0 = leer); gespiegelt wird über side in wing(). */
  private static int wingPixel(int style, int u, int v) {
    // v: -8..12 von oben nach unten, u: 0..19 Flügelspannweite
    switch (style) {
      case 1: case 4: case 6: { // federige Flügel
        // Each entry in len covers two pixel lines. floorDiv keeps any v below -8 negative, so
        // such lines are rejected. For example, v = -3 gives row 2 with length 17, so u 14 to 16
        // are tip pixels and u 17 and above are empty.
        int row = Math.floorDiv(v + 8, 2);
        int[] len = {11, 15, 17, 17, 16, 14, 12, 9, 6};
        if (row < 0 || row >= len.length || u >= len[row]) return 0;
        // Lines where v + 8 is odd form the quill line of a feather row and get a slightly
        // different shade.
        boolean tip = u >= len[row] - 3, quill = (v + 8) % 2 == 1;
        if (style == 1) return tip ? 0xFFDCE4F0 : quill ? 0xFFE8ECF2 : 0xFFFFFFFF;
        if (style == 4) {
          int c = mix(0xFFFFE066, 0xFFFF4A1C, u / 16f);
          return tip ? mix(c, 0xFFB0101E, 0.5f) : quill ? shade(c, 0.9f) : c;
        }
        // Style 6 alternates two reds by feather row and uses a dark tip.
        return tip ? 0xFF1A0F12 : (row % 2 == 0 ? RED : 0xFFA3142B);
      }
      case 2: case 3: { // Hautflügel (Dämon, Drache)
        int bone = style == 2 ? 0xFF1A1218 : 0xFF5A0A16;
        // Both skin colours carry an alpha below 0xFF, unlike the bone colours.
        int skin = style == 2 ? 0xEE3A1424 : 0xEED21C38;
        // Only u below 19 can be filled. The top one or two lines form the upper bone.
        if (u >= 19 || v < -8) return 0;
        if (v == -8 || (v == -7 && u < 18)) return bone;
        for (int f = 0; f < 4; f++) {
          int fx = 6 + f * 4;
          // Four finger bones start at u = 6, 10, 14 and 18. Each leans toward smaller u by f ×
          // 0.18 per line below -7 and reaches down to v = 4 + f. A pixel counts as bone when its
          // u lies within 0.6 of the finger's line.
          if (Math.abs(u - (fx - (v + 7) * (f * 0.18f))) < 0.6f && v <= 4 + f) return bone;
        }
        // The lower edge drops by a quarter per u and steps up by 1.5 whenever u mod 4 is 2 or 3,
        // giving a scalloped hem. For u = 8 the edge is v = 7; for u = 10 it is int(5.0) = 5.
        int bottom = (int) (9 - u * 0.25f - (u % 4 < 2 ? 0f : 1.5f));
        return v <= bottom ? skin : 0;
      }
      case 5: { // Schmetterling
        double a = (u - 7.5) / 7.5, b = (v + 4.5) / 6.0;
        double c = (u - 5) / 5.5, d = (v - 4.5) / 4.0;
        // The wing is made of two ellipses: the upper one is centred at u 7.5, v -4.5 with radii
        // 7.5 and 6, and the lower one at u 5, v 4.5 with radii 5.5 and 4. r is the normalised
        // squared distance, 0 at the centre and 1 at the edge. Where the ellipses overlap, the
        // upper one's r is used.
        boolean upper = a * a + b * b <= 1, lower = c * c + d * d <= 1;
        if (!upper && !lower) return 0;
        double r = upper ? a * a + b * b : c * c + d * d;
        // The outer ring where r exceeds 0.72 is a dark border. Inside it, the colour runs from
        // the first value to the second as r grows, with a white spot around u 9, v -5 on the
        // upper wing.
        if (r > 0.72) return 0xFF1A0F12;
        if (upper && Math.abs(u - 9) < 1.5 && Math.abs(v + 5) < 1.5) return 0xFFFFFFFF;
        return mix(0xFFB45CFF, 0xFFFF7AC8, (float) r);
      }
      default: return 0;
    }
  }

  /** Flügelmodell; side (±1) spiegelt den Flügel entlang der x-Achse. */
  public static void wing(int style, int side, PoseStack.Pose p, VertexConsumer vc, int light) {
    // Walks the 21 lines v = -8..12 across 20 columns and merges each run of equal colour on a
    // line into one box, 0.8 deep. A colour value of 0 is treated as empty, so a fully transparent
    // black pixel can never be drawn.
    for (int v = -8; v <= 12; v++) {
      int u = 0;
      while (u < 20) {
        int c = wingPixel(style, u, v);
        if (c == 0) { u++; continue; }
        // gleichfarbige Pixel einer Zeile zu einer Box zusammenfassen
        int start = u;
        while (u < 20 && wingPixel(style, u, v) == c) u++;
        // side multiplies x, and min/max keeps the box corners ordered when side is -1. For
        // example, a run from u 3 to 7 with side -1 becomes x -7 to -3.
        float a = side * start, b = side * u;
        box(p, vc, Math.min(a, b), v, 0, Math.max(a, b), v + 1, 0.8f, c, light);
      }
    }
  }
}
