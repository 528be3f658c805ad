/*
 * Turns a colour string into a JGOColor, or null when it cannot be read.
 */
package com.calreren.sdk.util;

public final class ColorParser {

    //region [Functions]
    //region [parse(String)]
    public static JGOColor parse(String string) {
        if(string == null) {
            return null;
        } else {
            try {
                return new JGOColor(string);
            } catch(IllegalArgumentException e) {
                //if transparent/Transparent in any case
                if (kotlin.text.StringsKt.equals("transparent", string, true)) {
                    // The JGOColor constructor threw IllegalArgumentException, and only
                    // "transparent" in any letter case is still accepted, e.g. "TRANSPARENT".
                    return JGOColor.TRANSPARENT;
                } else {
                    // Null here means the text is neither a colour JGOColor accepts nor
                    // "transparent".
                    return null;
                }
            }
        }
    }
    //endregion
    //endregion
}
