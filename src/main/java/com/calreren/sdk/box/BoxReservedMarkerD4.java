/*
 * Empty final class with no fields or methods; it holds no state.
 */
package com.calreren.sdk.box;

public final class BoxReservedMarkerD4 {}
