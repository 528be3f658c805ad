/*
 * Scroll directions, each carrying a JSON string that toString also returns, so AUTO prints as
 * "both". The two axis checks let callers test one axis without matching each constant themselves.
 */
package com.calreren.sdk.box;

public enum JGOScrollDirection {
    NONE("none"),
    VERTICAL("vertical"),
    HORIZONTAL("horizontal"),
    AUTO("both");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String jsonValue;

    private JGOScrollDirection(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    /**
     * AUTO counts for both axes and NONE for neither; HORIZONTAL is true here and false for the
     * vertical check.
     */
    public final boolean getIncludesHorizontal() {
        return this == JGOScrollDirection.HORIZONTAL || this == AUTO;
    }

    public final boolean getIncludesVertical() {
        return this == JGOScrollDirection.VERTICAL || this == AUTO;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }

    @Override
    public String toString() {
        return this.jsonValue;
    }
}
