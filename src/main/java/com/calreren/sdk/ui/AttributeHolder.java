/*
 * Immutable wrapper holding one ValueCallback in a public final field, set at construction.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.ui.ValueCallback;

public final class AttributeHolder {
    public final ValueCallback value;

    public AttributeHolder(ValueCallback value) {
        this.value = value;
    }
}
