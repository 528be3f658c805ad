/*
 * Empty class; BoxStyle exposes a single shared instance as Companion.
 */
package com.calreren.sdk.ui;

public final class PageCompanion {
}
