/*
 * Selectable particle styles with display labels, looked up from a settings index through of().
 * Index 0 and out-of-range values both mean OFF.
 */
package de.torlavan.styles.fx;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public enum FxStyle {
  OFF("Aus", null),
  FLAMES("Flammen", ParticleTypes.FLAME),
  SOULS("Seelen", ParticleTypes.SOUL_FIRE_FLAME),
  HEARTS("Herzen", ParticleTypes.HEART),
  SNOW("Schnee", ParticleTypes.SNOWFLAKE),
  SPARKS("Funken", ParticleTypes.ELECTRIC_SPARK),
  END("End-Licht", ParticleTypes.END_ROD),
  TOTEM("Totem", ParticleTypes.TOTEM_OF_UNDYING),
  NOTES("Noten", ParticleTypes.NOTE),
  TORLAVAN("Torlavan-Rot", null);

  public final String label;
  private final ParticleOptions particle;

  FxStyle(String label, ParticleOptions particle) {
    this.label = label;
    this.particle = particle;
  }

  public ParticleOptions particle() {
    // TORLAVAN builds a fresh dust particle on each call, using the same RGB as Cosmetics.RED. OFF
    // returns null, so callers check for OFF first.
    return this == TORLAVAN ? new DustParticleOptions(0xD21C38, 1.2f) : particle;
  }

  public static FxStyle of(int i) { return i > 0 && i < values().length ? values()[i] : OFF; }
}
