/*
 * Abstract style whose subclasses supply resolveStyle returning EdgeInsets; shares one
 * PageCompanion instance.
 */
package com.calreren.sdk.ui;

public abstract class BoxStyle {
    public static final PageCompanion Companion = new PageCompanion();

    public abstract EdgeInsets resolveStyle();
}
