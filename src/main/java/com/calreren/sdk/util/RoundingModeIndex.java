package com.calreren.sdk.util;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.Pair;

/**
 * Lookup from jsName string to rounding mode, filled once from the pairs given at construction.
 */
public final class RoundingModeIndex {

    //region [Properties]
    public final TreeMap<String, JGONumberFormatOptions$RoundingMode> byJsName = new TreeMap<>(kotlin.text.n_2.d1());
    //endregion

    //region [Constructors]
    public RoundingModeIndex(ArrayList<Pair<String, JGONumberFormatOptions$RoundingMode>> modes) {
        kotlin.collections.a0_2.j2(modes, byJsName);
    }
    //endregion
}
