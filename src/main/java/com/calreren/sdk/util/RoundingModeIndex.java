/*
 * Name-to-mode lookup table for rounding modes, filled once from a list of name-mode pairs.
 */
package com.calreren.sdk.util;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.Pair;

public final class RoundingModeIndex {

    //region [Properties]
    public final TreeMap<String, JGONumberFormatOptions.RoundingMode> byJsName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    //endregion

    //region [Constructors]
    public RoundingModeIndex(ArrayList<Pair<String, JGONumberFormatOptions.RoundingMode>> modes) {
        // Pairs are inserted in list order, so a later pair whose name matches an earlier one,
        // ignoring case, overwrites it.
        kotlin.collections.MapsKt.putAll(byJsName, modes);
    }
    //endregion
}
