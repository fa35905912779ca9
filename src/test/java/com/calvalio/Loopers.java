package com.calvalio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits in tests for work that answers on the main looper (the stand-in answers on its own thread). */
public final class Loopers {

    private Loopers() {
    }

    /**
     * Runs the main looper every 10 ms until the condition holds (true) or about 10 s pass (false).
     * Asks the condition once a round, so a condition that takes something (a started page) keeps it.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
