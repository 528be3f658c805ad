/*
 * Stateless SizeMode singleton; toString yields Hidden, and equality falls back to identity.
 */
package com.calreren.sdk.ui;

public final class HiddenSize extends SizeMode {
    public static final HiddenSize INSTANCE = new HiddenSize();

    @Override
    public final String toString() {
        return "Hidden";
    }
}
