/*
 * Supplies fixed log text for the activity's onDestroy callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnDestroyMessage : () -> String {
    override fun invoke() = "onDestroy()"
}
