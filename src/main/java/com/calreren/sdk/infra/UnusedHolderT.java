/*
 * Declares an empty final class with no members of its own.
 */
package com.calreren.sdk.infra;

public final class UnusedHolderT {
}
