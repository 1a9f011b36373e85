/*
 * Counts mouse clicks per button over the last second. click records the time of one press of the
 * left (0) or right (1) button; left and right first drop the times older than a second and then
 * return how many remain. Other buttons are not counted.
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
        if (button == 0) LEFT.addLast(now);
        else if (button == 1) RIGHT.addLast(now);
    }

    public static synchronized int left() {
        return count(LEFT);
    }

    public static synchronized int right() {
        return count(RIGHT);
    }

    private static int count(Deque<Long> clicks) {
        // Klicks, die eine Sekunde oder älter sind, fallen heraus.
        long now = System.currentTimeMillis();
        while (!clicks.isEmpty() && now - clicks.peekFirst() >= 1000L) clicks.pollFirst();
        return clicks.size();
    }
}
