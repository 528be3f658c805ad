/*
 * Supplies the log text for a new-intent callback, with the intent.
 */
package com.calreren.sdk.android.ui

import android.content.Intent

internal class NewIntentMessage(private val intent: Intent?) : () -> String {
    override fun invoke() = "onNewIntent(): $intent"
}
