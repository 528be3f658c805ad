/*
 * Function object that keeps the capture and clear callbacks and passes them, together with each
 * node, into a new JGOCaptureViewState.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.ui.ScrollableNodeMarker

private class CaptureViewStateFactory(
    private val capture: (Any?, Any?) -> Unit,
    private val clear: () -> Unit
) :
    (ScrollableNodeMarker) -> JGOCaptureViewState {
    override operator fun invoke(node: ScrollableNodeMarker): JGOCaptureViewState {
        return JGOCaptureViewState(node, capture, clear)
    }
}
