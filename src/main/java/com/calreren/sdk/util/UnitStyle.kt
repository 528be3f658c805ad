/*
 * Number format style pairing a unit display width with a distance unit.
 */
package com.calreren.sdk.util

public data class UnitStyle(
    val unitDisplay: JGOUnitDisplay,
    val unit: JGODistanceUnit
) : NumberFormatStyle
