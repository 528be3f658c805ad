/*
 * Supplies no AppLogger: every invocation throws NullPointerException saying a JGOLogger must be
 * provided.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.infra.AppLogger

internal object LocalLoggerDefault : () -> AppLogger {
    override fun invoke(): AppLogger {
        throw NullPointerException("JGOLogger must be provided")
    }
}
