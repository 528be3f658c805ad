/*
 * Lists three phone number output styles, passed to LocalizationService.formatNumber to pick how a
 * number is written.
 */
package com.calreren.sdk.infra;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOPhoneNumberFormat {
    NATIONAL,
    INTERNATIONAL,
    E164;

    /**
     * Holds an instance of an empty companion class.
     */
    public static final PhoneNumberFormatCompanion Companion = new PhoneNumberFormatCompanion();
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private JGOPhoneNumberFormat() {
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
