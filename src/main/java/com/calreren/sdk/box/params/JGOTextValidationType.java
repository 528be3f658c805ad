/*
 * Lists the kinds of text validation, each paired with the string used for it in JSON. getEntries
 * returns the constants in declaration order.
 */
package com.calreren.sdk.box.params;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOTextValidationType {
    MINLENGTH("minLength"),
    MAXLENGTH("maxLength"),
    MINVALUE("minValue"),
    MAXVALUE("maxValue"),
    REQUIRED("required"),
    ALLOWED("allowed"),
    REGEX("regex"),
    MATCHES("matches");

    /**
     * Built from values() when the enum class initializes, after all constants exist.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final TextValidationTypeCompanion Companion = new TextValidationTypeCompanion();
    private final String jsonValue;

    private JGOTextValidationType(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * ALLOWED returns "allowed", the type AllowedCharsValidator hands to its parent.
     */
    public final String getJsonValue() {
        return this.jsonValue;
    }
}
