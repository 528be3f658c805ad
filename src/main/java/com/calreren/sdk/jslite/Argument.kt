/*
 * Holds one call argument's value and whether it was written with spread syntax.
 */
package com.calreren.sdk.jslite

data class Argument(val value: Any?, val ellipsis: Boolean)
