/*
 * Supplies fixed log text for the activity's onPause callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnPauseMessage : () -> String {
    override fun invoke() = "onPause()"
}
