/*
 * Empty marker; the Gradient, Map, Password and Radio node markers extend it.
 */
package com.calreren.sdk.ui;

public interface ScopedNodeMarker {
}
