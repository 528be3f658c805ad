/*
 * Empty final class with no fields or methods of its own.
 */
package com.calreren.sdk.ui;

public final class SpacerCompanion {
}
