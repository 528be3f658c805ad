/*
 * Adds no members; combines BaseViewModel, ScopedNodeMarker and NodeVisitor's two callbacks.
 */
package com.calreren.sdk.ui;

public interface PasswordNodeMarker extends BaseViewModel, ScopedNodeMarker, NodeVisitor {
}
