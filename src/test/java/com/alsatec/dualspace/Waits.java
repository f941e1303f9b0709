package com.alsatec.dualspace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The main looper is paused under Robolectric, and the app also works on Rx and plain threads:
 * these let real time pass while the main looper runs what is due.
 */
public class Waits {

    /**
     * Runs the main looper at least once, even for zero millis. The last idle runs what other
     * threads posted during the final sleep.
     */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles until the condition holds; fails after the timeout.
     */
    public static void until(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            // The condition is checked before the deadline, so one that already holds passes even
            // with a zero timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            idleFor(20);
        }
    }
}
