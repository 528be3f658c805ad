package com.calreren.sdk.assets;

import com.ibm.icu.impl.s_2;

import java.util.Set;

import kotlin.collections.EmptySet;

/**
 * Groups font family names by style. Names are stored in lower case, so input matched against them
 * must be lower-cased first.
 */
public enum JGOFontCategory {
    SANS(s_2.l1(new String[]{"sans", "sans-serif", "roboto", "san francisco", "arial", "open sans", "helvetica"})),
    SERIF(s_2.l1(new String[]{"serif", "times", "times new roman", "palatino", "georgia", "garamond", "baskerville", "goudy", "fantasy"})),
    MONOSPACE(s_2.l1(new String[]{"monospace", "sans-serif-monospace", "monaco"})),
    SERIF_MONOSPACE(s_2.l1(new String[]{"serif-monospace", "courier", "courier new"})),
    /**
     * An empty set, so no family name ever matches UNKNOWN.
     */
    UNKNOWN(EmptySet.INSTANCE);

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    public static final FontCategoryCompanion Companion = new FontCategoryCompanion();

    private final Set<String> knownFontFamilies;

    private JGOFontCategory(
            Set knownFontFamilies) {
        this.knownFontFamilies = knownFontFamilies;
    }

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }

    public final Set<String> getKnownFontFamilies() {
        return this.knownFontFamilies;
    }
}
