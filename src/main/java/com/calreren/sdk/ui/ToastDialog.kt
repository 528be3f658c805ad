/*
 * Shows a message as an Android toast, choosing the toast length from the duration it carries; two
 * dialogs compare equal by message and duration.
 */
package com.calreren.sdk.ui

import android.widget.Toast
import com.calreren.sdk.android.ui.ActivityDialogRenderer
import kotlin.jvm.internal.n_2

public class ToastDialog(public val msg: String, public val duration: n_2) : UiAction() {
    override fun toString(): String = "Toast(msg=$msg, duration=$duration)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToastDialog) return false

        if (msg != other.msg) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = msg.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override suspend fun render(context: RenderContext) {
        // The render context must be an ActivityDialogRenderer, or the cast throws.
        val renderer = context as ActivityDialogRenderer
        when (duration) {
            ToastDuration.LONG -> Toast.makeText(renderer.activity, msg, Toast.LENGTH_LONG).show()
            ToastDuration.SHORT -> Toast.makeText(renderer.activity, msg, Toast.LENGTH_SHORT).show()
            is UpTo -> {
                // The millis on the right belongs to the UpTo, because the new local is not yet in
                // scope; for example, UpTo(2000) gives a short toast and UpTo(2500) a long one.
                val duration = if (duration.millis < 2500) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                Toast.makeText(renderer.activity, msg, duration).show()
            }
            else -> {}
        }
    }
}
