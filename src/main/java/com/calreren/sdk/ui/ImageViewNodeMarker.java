/*
 * Declares nothing itself; combines BaseViewModel with the two NodeVisitor callbacks.
 */
package com.calreren.sdk.ui;

public interface ImageViewNodeMarker extends BaseViewModel, NodeVisitor {
}
