/*
 * Two capture scales, each carrying the JSON string it maps to. COVER carries cover and CONTAIN
 * carries contain. getEntries returns a list cached from values(), and one ImageCaptureCompanion
 * is shared as Companion.
 */
package com.calreren.sdk.ui;

import kotlin.enums.EnumEntries;

public enum JGOImageCaptureScale {
    COVER("cover"),
    CONTAIN("contain");

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static final ImageCaptureCompanion Companion = new ImageCaptureCompanion();
    private final String jsonValue;

    JGOImageCaptureScale(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
