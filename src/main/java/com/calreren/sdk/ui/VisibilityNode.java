/*
 * Node contract adding isEnabled to BaseViewModel and NodeVisitor's refresh and addChild.
 */
package com.calreren.sdk.ui;

public interface VisibilityNode extends BaseViewModel, NodeVisitor {
    boolean isEnabled();
}
