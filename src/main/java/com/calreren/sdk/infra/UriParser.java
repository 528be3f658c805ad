/*
 * Turns a link string into a JGOUri through UriFactory.
 */
package com.calreren.sdk.infra;

public final class UriParser {

    /**
     * Blank or unparsable input yields an empty URI.
     */
    public static JGOUri parseUri(String link) {
        // The null test comes first, so short-circuit || keeps isBlank from receiving null.
        final boolean isNull = link == null || kotlin.text.StringsKt.isBlank(link);
        switch (isNull ? 1 : 0) {
            case 1: {
                return UriFactory.empty();
            }
            default: {
                try {
                    return UriFactory.parse(link);
                } catch (IllegalArgumentException ex) {
                    return UriFactory.empty();
                }
            }
        }
    }
}
