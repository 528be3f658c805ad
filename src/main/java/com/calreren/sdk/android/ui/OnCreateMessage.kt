/*
 * Supplies fixed log text for the activity's onCreate callback, when invoked.
 */
package com.calreren.sdk.android.ui

internal object OnCreateMessage : () -> String {
    override fun invoke() = "onCreate()"
}
