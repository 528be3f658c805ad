/*
 * Names two cache policies as an enum. getEntries returns the EnumEntries list built once from
 * values(), so its order follows declaration order.
 */
package com.calreren.sdk.integration.zaplox;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JGOZaploxManagerAdapter$CachePolicy {
    CACHED_ELSE_NETWORKED,
    NETWORK_ELSE_CACHED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<JGOZaploxManagerAdapter$CachePolicy> getEntries() {
        return $ENTRIES;
    }
}
