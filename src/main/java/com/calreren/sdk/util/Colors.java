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
    /** The colours of a gradient whose start or end colour is not set or not parsed (the box's own defaults). */
    public static final JGOColor defaultGradientStart = JGOColor.WHITE;
    public static final JGOColor defaultGradientEnd = JGOColor.BLACK;
    //endregion
}
