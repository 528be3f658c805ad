package com.calreren.sdk.ui;

import callbacks.ValueCallback;

public final class AttributeHolder {
    /**
     * Set once by the constructor, with no null check.
     */
    public final ValueCallback value;

    public AttributeHolder(ValueCallback value) {
        this.value = value;
    }
}
