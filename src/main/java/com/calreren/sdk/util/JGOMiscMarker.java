/*
 * Empty final class with a no-argument constructor and no state.
 */
package com.calreren.sdk.util;

public final class JGOMiscMarker {
    public JGOMiscMarker() {}
}
