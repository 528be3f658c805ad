/*
 * Formats an activity-result callback's two codes and its intent as log text, built only when
 * invoked.
 */
package com.calreren.sdk.android.ui

import android.content.Intent

internal class ActivityResultMessage(
    private val requestCode: Int,
    private val resultCode: Int,
    private val data: Intent?
) : () -> String {
    override fun invoke() = buildString {
        append("onActivityResult(")
        append(requestCode)
        append(", ")
        append(resultCode)
        append(", ")
        // A null intent is written as the text null.
        append(data)
        append(')')
    }
}
