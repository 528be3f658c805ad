/*
 * Builds, at class initialisation, an int array indexed by JGOScrollDirection ordinal with case
 * numbers NONE 1, VERTICAL 2 and HORIZONTAL 3. Unlisted ordinals read 0.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.JGOScrollDirection;

// Ordinal lookup table for switches over JGOScrollDirection.
public abstract class ScrollDirectionMap {
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOScrollDirection;

    static {
        // Each try guards one constant, so a NoSuchFieldError leaves only that slot at 0.
        int[] is = new int[JGOScrollDirection.values().length];
        try {
            is[JGOScrollDirection.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOScrollDirection.VERTICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOScrollDirection.HORIZONTAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$calreren$sdk$box$JGOScrollDirection = is;
    }
}
