/*
 * Empty root marker that many node marker interfaces here extend.
 */
package com.calreren.sdk.ui;

public interface UiNodeMarker {
}
