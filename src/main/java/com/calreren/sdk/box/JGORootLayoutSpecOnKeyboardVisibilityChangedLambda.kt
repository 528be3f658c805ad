/*
 * Lazily builds a log message for a keyboard visibility change, e.g.
 * onKeyboardVisibilityChanged(true).
 */
package com.calreren.sdk.box

internal class JGORootLayoutSpecOnKeyboardVisibilityChangedLambda(
    private val value: Boolean,
) : Function0<String> {
    override fun invoke(): String {
        return "onKeyboardVisibilityChanged(${value})"
    }
}
