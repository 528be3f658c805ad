/*
 * Stateless SizeCompanionBase singleton; equals isn't overridden, so equality is identity.
 */
package com.calreren.sdk.ui;

public final class FillSize extends SizeCompanionBase {
    public static final FillSize INSTANCE = new FillSize();
}
