package com.calreren.sdk.util;

/**
 * Aliases to JGOColor constants, so each field is the very same instance.
 */
public abstract class Colors {

    //region [Properties]
    public static final JGOColor transparent = JGOColor.TRANSPARENT;
    public static final JGOColor black = JGOColor.BLACK;
    public static final JGOColor white = JGOColor.WHITE;
    /** The colour of a box that sets none. */
    public static final JGOColor DEFAULT = JGOColor.TRANSPARENT;
    //endregion
}
