/*
 * A Minecraft slider that maps its internal 0..1 position onto a min..max range, snaps to a step
 * and shows "label: formatted value". The base class stores the position in value; current()
 * converts it to a snapped, clamped number, updateMessage shows it and applyValue passes that same
 * number to the setter callback. percent, times and offset supply ready-made display formats.
 */
package de.torlavan.styles.gui.widget;

import java.util.function.Consumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** Generischer Wert-Slider mit Live-Anzeige und Rundung auf eine Schrittweite. */
public class ValueSlider extends AbstractSliderButton {

    private final String label;
    private final double min;
    private final double max;
    private final double step;
    private final Consumer<Double> setter;
    private final DoubleFunction<String> format;

    public ValueSlider(int x,
                       int y,
                       int w,
                       int h,
                       String label,
                       double min,
                       double max,
                       double step,
                       double current,
                       DoubleFunction<String> format,
                       Consumer<Double> setter) {
        // Runs before the fields are set, hence the static clamp; e.g. min 0.5, max 2, current
        // 1.25 gives a start position of 0.5.
        super(x, y, w, h, Component.empty(), (clamp(current, min, max) - min) / (max - min));
        this.label = label;
        this.min = min;
        this.max = max;
        this.step = step;
        this.setter = setter;
        this.format = format;
        // Must follow the field assignments because updateMessage reads label and format, which
        // are still null during the super call.
        this.updateMessage();
    }

    /** Slider-Stellung 0..1 (0 = min, 1 = max). */
    public double fraction() {
        return this.value;
    }

    /**
     * Snapping rounds to multiples of step counted from zero, and a step of 0 or less disables it.
     * The final clamp matters when the range is not a step multiple: max 1, step 0.4, position 1
     * gives 2.5, rounded to 3, so 1.2, clamped back to 1.
     */
    public double current() {
        double v = this.min + this.value * (this.max - this.min);
        if (this.step > 0) v = Math.round(v / this.step) * this.step;
        return clamp(v, this.min, this.max);
    }

    @Override
    protected void updateMessage() {
        this.setMessage(Component.literal(this.label + ": " + this.format.apply(this.current())));
    }

    @Override
    protected void applyValue() {
        // The setter receives exactly the snapped value that the label displays.
        this.setter.accept(this.current());
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    public static DoubleFunction<String> percent() {
        // Expects a fraction, e.g. 0.25 shows "25%".
        return v -> Math.round(v * 100) + "%";
    }

    public static DoubleFunction<String> times() {
        // One decimal via String.format with the default locale, e.g. 1.5 shows "1.5×".
        return v -> String.format("%.1f×", v);
    }

    public static DoubleFunction<String> offset() {
        // Sign always shown, e.g. 0.1 shows "+0.10".
        return v -> String.format("%+.2f", v);
    }
}
