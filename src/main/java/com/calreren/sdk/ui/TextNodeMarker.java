/*
 * Adds no members; combines BaseViewModel with the two NodeVisitor callbacks.
 */
package com.calreren.sdk.ui;

public interface TextNodeMarker extends BaseViewModel, NodeVisitor {
}
