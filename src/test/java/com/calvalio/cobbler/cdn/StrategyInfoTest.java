package com.calvalio.cobbler.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three strategy classes (cdn, tracking connector, jigsaw) read one rule format: seven comma
 * fields, of which 1 is the system version, 3 the SDK version, 4 the brand and 5 the model.
 * Codes: 1 differs, 2 at most, 3 at least, 4 equals.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyInfoTest {

    private static final String SDK = "3.0.0";

    private static String rule(Object sys, Object sdk, Object brand, Object model) {
        return "0," + sys + ",0," + sdk + "," + brand + "," + model + ",0";
    }

    private static void check(boolean expected, String key, String value) {
        assertEquals(key + " / " + value, expected, new StrategyInfo(key, value).needInit(SDK));
        assertEquals(key + " / " + value, expected, new com.bilibili.baseconnect.StrategyInfo(key, value).needInit(SDK));
        assertEquals(key + " / " + value, expected, new com.base.jigsaw.config.StrategyInfo(key, value).needInit(SDK));
    }

    @Test
    public void needInitPerKeyCode() {
        int sys = Build.VERSION.SDK_INT;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // not seven fields: no rule
        check(true, "1,2", "0,0");
        // system version
        check(false, rule(2, 0, 0, 0), rule(sys - 1, 0, "x", "x"));
        check(true, rule(3, 0, 0, 0), rule(sys, 0, "x", "x"));
        check(false, rule(1, 0, 0, 0), rule(sys, 0, "x", "x"));
        check(true, rule(4, 0, 0, 0), rule(sys, 0, "x", "x"));
        check(true, rule(-1, 0, 0, 0), rule(sys + 1, 0, "x", "x"));
        // SDK version: a rule naming this version stops init; "0" names none
        check(false, rule(0, 0, 0, 0), rule(0, SDK, "x", "x"));
        check(true, rule(0, 0, 0, 0), rule(0, "0", "x", "x"));
        // brand and model
        check(true, rule(0, 0, 4, 0), rule(0, 0, brand, "x"));
        check(false, rule(0, 0, 1, 0), rule(0, 0, brand, "x"));
        check(true, rule(0, 0, 0, 4), rule(0, 0, "x", model));
        check(false, rule(0, 0, 0, 1), rule(0, 0, "x", model));
    }

    @Test
    public void sdkVersionCodeFourAsksForThatVersion() {
        assertTrue(new StrategyInfo(rule(0, 4, 0, 0), rule(0, SDK, "x", "x")).needInit(SDK));
        assertFalse(new StrategyInfo(rule(0, 4, 0, 0), rule(0, "2.0.0", "x", "x")).needInit(SDK));
    }
}
