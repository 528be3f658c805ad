/*
 * Lazily builds a size-change log message; width 320f and height 480f give onSizeChanged(320.0,
 * 480.0).
 */
package com.calreren.sdk.box

internal class JGORootLayoutSpecOnSizeChangedLambda(
    private val width: Float,
    private val height: Float,
) : Function0<String> {
    override fun invoke(): String {
        return "onSizeChanged($width, $height)"
    }
}
