/*
 * Adds no members; implementers need BaseViewModel and NodeVisitor's refresh and addChild.
 */
package com.calreren.sdk.ui;

public interface ImageNodeMarker extends BaseViewModel, NodeVisitor {
}
