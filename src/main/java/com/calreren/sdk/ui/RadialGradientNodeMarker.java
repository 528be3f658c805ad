/*
 * Declares no members; extends only the empty UiNodeMarker interface.
 */
package com.calreren.sdk.ui;

public interface RadialGradientNodeMarker extends UiNodeMarker {
}
