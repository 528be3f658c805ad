/*
 * Abstract base of FixedSize and FillSize, sharing one static SizeCompanion instance.
 */
package com.calreren.sdk.ui;

public abstract class SizeCompanionBase {
    public static final SizeCompanion Companion = new SizeCompanion();
}
