/*
 * Sky colour presets with display names in a parallel array. Any unknown value maps to index 0, so
 * next() from a custom colour jumps to preset 1, and name() shows "Eigene" for it. A value of
 * exactly 0 still reads "Aus".
 */
package de.torlavan.styles.fx;

/** Vorgefertigte Himmelsfarben mit Anzeigenamen. */
public final class SkyPresets {
  private SkyPresets() {}

  public static final int[] VALUES = {
    0x00000000, 0x00FF8C42, 0x000B1030, 0x00D21C38, 0x002E7DD7,
    0x008A4FFF, 0x0039D98A, 0x00FF7AC8, 0xFFFFFFFF, 0xFFFFFFFE
  };
  public static final String[] NAMES = {
    "Aus", "Sonnenuntergang", "Nacht", "Torlavan-Rot", "Ozean",
    "Lila", "Mint", "Rosa", "Polarlicht", "Regenbogen"
  };

  public static int index(int value) {
    for (int i = 0; i < VALUES.length; i++) if (VALUES[i] == value) return i;
    return 0; // benutzerdefinierte Werte
  }

  public static int next(int value) { return VALUES[(index(value) + 1) % VALUES.length]; }

  public static String name(int value) {
    int i = index(value);
    return i == 0 && value != 0 ? "Eigene" : NAMES[i];
  }
}
