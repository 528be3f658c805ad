package viewmodels

import com.calreren.sdk.box.ZoomableImageBox

/** The zoomable image box (an image box whose "zoomable" is true), as its renderer names it. */
internal typealias ZoomableImageViewModel = ZoomableImageBox
