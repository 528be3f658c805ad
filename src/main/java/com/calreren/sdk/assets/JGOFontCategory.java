/*
 * Groups font family names into broad categories so that a requested family name can be classed as
 * sans, serif, monospace or serif monospace. Each constant holds a set of lowercase family names.
 * The lookup lowercases the input and returns the first category whose set contains it exactly.
 * UNKNOWN has an empty set, so it never matches and serves only as the fallback.
 */
package com.calreren.sdk.assets;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.util.Set;

import kotlin.collections.EmptySet;

public enum JGOFontCategory {
    SANS(kotlin.collections.SetsKt.setOf(new String[]{"sans", "sans-serif", "roboto", "san francisco", "arial", "open sans", "helvetica"})),
    SERIF(kotlin.collections.SetsKt.setOf(new String[]{"serif", "times", "times new roman", "palatino", "georgia", "garamond", "baskerville", "goudy", "fantasy"})),
    MONOSPACE(kotlin.collections.SetsKt.setOf(new String[]{"monospace", "sans-serif-monospace", "monaco"})),
    SERIF_MONOSPACE(kotlin.collections.SetsKt.setOf(new String[]{"serif-monospace", "courier", "courier new"})),
    UNKNOWN(EmptySet.INSTANCE);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final Set<String> knownFontFamilies;

    private JGOFontCategory(
            Set knownFontFamilies) {
        this.knownFontFamilies = knownFontFamilies;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final Set<String> getKnownFontFamilies() {
        return this.knownFontFamilies;
    }

    /**
     * The category whose families include name, in any case; UNKNOWN for any other name.
     */
    public static JGOFontCategory of(String name) {
        // Locale.ROOT keeps lowercasing independent of the device locale; for example, "Times New
        // Roman" becomes "times new roman" and resolves to SERIF.
        String lowerCase = name.toLowerCase(java.util.Locale.ROOT);
        for (JGOFontCategory category : values()) {
            // The match is exact, so "Arial Bold" is UNKNOWN even though "arial" is listed; the
            // shown sets share no names, so declaration order does not change the result.
            if (category.knownFontFamilies.contains(lowerCase)) {
                return category;
            }
        }
        return UNKNOWN;
    }
}
