/*
 * Supplies fixed log text for the onSaveInstanceState callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnSaveInstanceStateMessage : () -> String {
    override fun invoke() = "onSaveInstanceState()"
}
