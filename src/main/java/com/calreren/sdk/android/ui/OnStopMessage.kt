/*
 * Supplies fixed log text for the activity's onStop callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnStopMessage : () -> String {
    override fun invoke() = "onStop()"
}
