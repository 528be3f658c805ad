/*
 * Declares nothing; implementing it also makes a type a UiNodeMarker.
 */
package com.calreren.sdk.ui;

public interface ContainerNodeMarker extends UiNodeMarker {
}
