/*
 * Renders a UiAction with a render context obtained through currentJob and returns its result
 * cast, unchecked, to the caller's type.
 */
package com.calreren.sdk.ui

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.r_2

internal class JGODialogs(
    private val currentJob: r_2<RenderContext>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> await(dialog: UiAction): T = coroutineScope { dialog.render(currentJob.z()) as T }
}
