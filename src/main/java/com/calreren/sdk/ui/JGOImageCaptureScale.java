package com.calreren.sdk.ui;

import entries.EnumEntryList;

public enum JGOImageCaptureScale {
    COVER("cover"),
    CONTAIN("contain");

    private static final EnumEntryList $ENTRIES = kotlin.enums.a_2.a(values());
    public static final ImageCaptureCompanion Companion = new ImageCaptureCompanion();
    private final String jsonValue;

    /**
     * Each constant carries its lowercase wire string, e.g. COVER holds "cover" and CONTAIN holds
     * "contain".
     */
    JGOImageCaptureScale(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }
}
