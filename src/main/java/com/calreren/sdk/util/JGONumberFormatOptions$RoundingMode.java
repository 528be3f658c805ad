/*
 * Seven rounding modes, each carrying a JS-style name such as halfExpand that getJsName returns.
 * At class load the static block pairs every name with its mode and hands the list to
 * RoundingModeIndex.
 */
package com.calreren.sdk.util;

import java.util.ArrayList;

import entries.EnumEntries;
import kotlin.Pair;
import kotlin.enums.a_2;

public enum JGONumberFormatOptions$RoundingMode {
    CEIL("ceil"),
    FLOOR("floor"),
    EXPAND("expand"),
    TRUNC("trunc"),
    HALF_EXPAND("halfExpand"),
    HALF_TRUNC("halfTrunc"),
    HALF_EVEN("halfEven");

    private static final EnumEntries $ENTRIES = a_2.a(values());

    // COMPANION
    public static final JGORoundingModeCompanion Companion = new JGORoundingModeCompanion();
    static final RoundingModeIndex JS_NAME_INDEX;

    private final String jsName;

    // Index of all modes by their JS name
    static {
        // Enum constants are built before this block runs, so each mode's jsName is already set
        // when read here.
        JGONumberFormatOptions$RoundingMode[] modes = values();
        ArrayList<Pair<String, JGONumberFormatOptions$RoundingMode>> list = new ArrayList<>(modes.length);
        for (JGONumberFormatOptions$RoundingMode mode : modes) {
            String jsName = mode.jsName;
            list.add(new Pair<>(jsName, mode));
        }
        // RoundingModeIndex keys the names case-insensitively, so "HALFEVEN" and "halfEven" find
        // the same mode.
        JS_NAME_INDEX = new RoundingModeIndex(list);
    }

    JGONumberFormatOptions$RoundingMode(String jsName) {
        this.jsName = jsName;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    // JS_NAME
    public final String getJsName() {
        return jsName;
    }
}
