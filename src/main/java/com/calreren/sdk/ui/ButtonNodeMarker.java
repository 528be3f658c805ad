/*
 * Adds no members; joins BaseViewModel with NodeVisitor's refresh and addChild.
 */
package com.calreren.sdk.ui;

public interface ButtonNodeMarker extends BaseViewModel, NodeVisitor {
}
