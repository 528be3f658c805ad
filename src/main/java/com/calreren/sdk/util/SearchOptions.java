/*
 * Empty interface declaring no methods or constants of its own.
 */
package com.calreren.sdk.util;

public abstract interface SearchOptions {
}
