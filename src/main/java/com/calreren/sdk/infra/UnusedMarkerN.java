/*
 * Declares an empty interface with no methods, only a type.
 */
package com.calreren.sdk.infra;

public interface UnusedMarkerN {
}
