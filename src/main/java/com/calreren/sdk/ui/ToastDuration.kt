/*
 * Supplies two shared durations, LONG and SHORT, each equal only to itself.
 */
package com.calreren.sdk.ui

import kotlin.jvm.internal.n_2

public class ToastDuration : n_2() {
    public companion object {
        public val LONG: ToastDuration = ToastDuration()
        public val SHORT: ToastDuration = ToastDuration()
    }
}
