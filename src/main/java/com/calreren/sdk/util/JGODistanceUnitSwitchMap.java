/*
 * Maps each JGODistanceUnit ordinal to a case number: MILE 1, KILOMETER 2, other slots 0.
 */
package com.calreren.sdk.util;

public abstract class JGODistanceUnitSwitchMap {
    public static final int[] $SwitchMap$com$calreren$sdk$util$JGODistanceUnit;

    static {
        int[] mapping = new int[JGODistanceUnit.values().length];
        try {
            // If the constant is missing at run time, NoSuchFieldError leaves its slot 0 instead
            // of failing initialisation.
            mapping[JGODistanceUnit.MILE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[JGODistanceUnit.KILOMETER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$calreren$sdk$util$JGODistanceUnit = mapping;
    }
}
