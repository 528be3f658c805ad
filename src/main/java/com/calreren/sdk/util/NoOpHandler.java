/*
 * NumberFormatStyle implementation with no members of its own beyond the shared INSTANCE.
 */
package com.calreren.sdk.util;

public final class NoOpHandler implements NumberFormatStyle {

    //region [Properties]
    public static final NoOpHandler INSTANCE = new NoOpHandler();
    //endregion
}
