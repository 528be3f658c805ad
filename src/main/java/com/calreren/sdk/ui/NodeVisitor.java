/*
 * Two callbacks: refresh with no arguments, and addChild taking a UiNodeMarker.
 */
package com.calreren.sdk.ui;

public interface NodeVisitor {
    void refresh();

    void addChild(UiNodeMarker uiNodeMarker);
}
