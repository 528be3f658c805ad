/*
 * Immutable holder of one String, stored at construction in the public field text.
 */
package com.calreren.sdk.ui;

public final class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
