/*
 * Empty final class; JGOUnitDisplay holds one instance as Companion.
 */
package com.calreren.sdk.util;

public final class JGOUnitDisplayCompanion {
}
