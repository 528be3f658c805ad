package kc

import com.calreren.sdk.box.ZoomableImageBox

/** The zoomable image box, as its view (JGOZoomableImageView) names it. */
internal typealias ZoomableImageViewModel = ZoomableImageBox

/** The scenes' text measurer, which the zoomable image view converts pixels and dp with. */
typealias TextMeasurer = com.calreren.sdk.ui.compose.TextMeasurer
