/*
 * Kill effect choices with display labels. of() maps a settings index to one of them and falls
 * back to OFF for 0 or out-of-range values.
 */
package de.torlavan.styles.fx;

public enum KillEffect {
  OFF("Aus"),
  LIGHTNING("Blitz"),
  EXPLOSION("Explosion"),
  HEARTS("Herzen"),
  FLAMES("Flammen"),
  TOTEM("Totem-Regen"),
  SOULS("Seelen"),
  TORLAVAN("Torlavan-Rot");

  public final String label;

  KillEffect(String label) { this.label = label; }

  public static KillEffect of(int i) { return i > 0 && i < values().length ? values()[i] : OFF; }
}
