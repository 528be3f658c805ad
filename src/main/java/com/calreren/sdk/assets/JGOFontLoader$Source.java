/*
 * Names the possible origins of a loaded font: not found, the platform, assets, Google or a URL.
 * ENTRIES caches values() once.
 */
package com.calreren.sdk.assets;

public enum JGOFontLoader$Source {
    NOT_FOUND,
    PLATFORM,
    ASSETS,
    GOOGLE,
    URL;

    private static final kotlin.enums.EnumEntries<JGOFontLoader$Source> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<JGOFontLoader$Source> getEntries() {
        return ENTRIES;
    }
}
