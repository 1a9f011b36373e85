/*
 * Counts mouse clicks per button over the last second. click records the time of one press of the
 * left (0) or right (1) button; click, left and right drop the times older than a second, so the
 * lists stay short even while no widget reads them, and left and right return how many remain.
 * Other buttons are not counted.
 */
package de.torlavan.styles.hud;

import java.util.ArrayDeque;
import java.util.Deque;

/** Klicks pro Sekunde, getrennt nach linker und rechter Maustaste. */
public final class CpsCounter {

    private static final Deque<Long> LEFT = new ArrayDeque<>();
    private static final Deque<Long> RIGHT = new ArrayDeque<>();

    private CpsCounter() {
    }

    /** Einen Klick zählen ({@code button}: 0 = links, 1 = rechts). */
    public static synchronized void click(int button) {
        long now = System.currentTimeMillis();
        Deque<Long> clicks = button == 0 ? LEFT : button == 1 ? RIGHT : null;
        if (clicks == null) return;
        dropOld(clicks, now);
        clicks.addLast(now);
    }

    public static synchronized int left() {
        dropOld(LEFT, System.currentTimeMillis());
        return LEFT.size();
    }

    public static synchronized int right() {
        dropOld(RIGHT, System.currentTimeMillis());
        return RIGHT.size();
    }

    private static void dropOld(Deque<Long> clicks, long now) {
        // Klicks, die eine Sekunde oder älter sind, fallen heraus.
        while (!clicks.isEmpty() && now - clicks.peekFirst() >= 1000L) clicks.pollFirst();
    }
}
