/*
 * The two layout axes, vertical and horizontal, with entries cached once and a companion object.
 */
package com.calreren.sdk.box;

public enum JGOAxis {
    VERTICAL,
    HORIZONTAL;

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    public static final AxisCompanion Companion = new AxisCompanion();

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }
}
