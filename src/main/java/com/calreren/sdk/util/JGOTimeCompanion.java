/*
 * Empty final class; JGOTime holds one instance as Companion.
 */
package com.calreren.sdk.util;

public final class JGOTimeCompanion {
    public JGOTimeCompanion(){}
}
