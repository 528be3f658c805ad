/*
 * Supplies fixed log text for the activity's onStart callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnStartMessage : () -> String {
    override fun invoke() = "onStart()"
}
