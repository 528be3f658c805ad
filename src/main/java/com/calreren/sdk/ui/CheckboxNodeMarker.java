/*
 * Adds no members; implementers are SizedNodeMarker and therefore UiNodeMarker.
 */
package com.calreren.sdk.ui;

public interface CheckboxNodeMarker extends SizedNodeMarker {
}
