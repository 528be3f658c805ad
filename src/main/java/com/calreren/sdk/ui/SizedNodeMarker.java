/*
 * Empty intermediate marker extended by the checkbox, progress and swipe markers.
 */
package com.calreren.sdk.ui;

public interface SizedNodeMarker extends UiNodeMarker {
}
