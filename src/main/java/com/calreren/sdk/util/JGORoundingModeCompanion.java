/*
 * Empty final class; RoundingMode holds one instance as Companion.
 */
package com.calreren.sdk.util;

public final class JGORoundingModeCompanion {
}
