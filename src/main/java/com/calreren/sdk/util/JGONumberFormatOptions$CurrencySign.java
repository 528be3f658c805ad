/*
 * Two currency sign styles, STANDARD and ACCOUNTING, with an entries list filled once at class
 * load and a shared companion instance.
 */
package com.calreren.sdk.util;

import entries.EnumEntries;
import kotlin.enums.a_2;

public enum JGONumberFormatOptions$CurrencySign {
    STANDARD,
    ACCOUNTING;

    private static final EnumEntries $ENTRIES = a_2.a(values());

    // COMPANION
    public static final JGONumberFormatOptions$CurrencySignCompanion Companion = new JGONumberFormatOptions$CurrencySignCompanion();

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
