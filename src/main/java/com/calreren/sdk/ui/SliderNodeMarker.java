/*
 * Adds no members; joins BaseViewModel with NodeVisitor's refresh and addChild.
 */
package com.calreren.sdk.ui;

public interface SliderNodeMarker extends BaseViewModel, NodeVisitor {
}
