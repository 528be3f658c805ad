/*
 * Rounds a float to the nearest int, mapping NaN and both infinities to 0 before roundToInt sees
 * them.
 */
package com.calreren.sdk.location;

public final class LocationMath {
    public static final int toSafeInt(LocationMath receiver, float f2) {
        if (Float.isNaN(f2) || Float.isInfinite(f2)) {
            return 0;
        }
        return kotlin.math.MathKt.roundToInt(f2);
    }
}
