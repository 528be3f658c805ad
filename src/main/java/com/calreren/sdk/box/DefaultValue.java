/*
 * The Default variant of BoxRequestConfigurator, shared through INSTANCE. Any two DefaultValue
 * objects are equal, and each returns the same constant hash, which keeps hashCode consistent with
 * equals.
 */
package com.calreren.sdk.box;

public final class DefaultValue extends BoxRequestConfigurator {
    public static final DefaultValue INSTANCE = new DefaultValue();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return other instanceof DefaultValue;
        }
    }

    @Override
    public final int hashCode() {
        return -641619823;
    }

    @Override
    public final String toString() {
        return "Default";
    }
}
