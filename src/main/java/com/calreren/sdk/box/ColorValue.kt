/*
 * Wraps one color as a style value with data-class equality and hashing.
 */
package com.calreren.sdk.box

import com.calreren.sdk.util.JGOColor

data class ColorValue(val value: JGOColor): StyleValue
