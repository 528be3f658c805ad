package com.calreren.sdk.box.params

/** The radii of a box's four corners, in dp. */
data class JGORoundedCorners(val topLeft: Float, val topRight: Float, val bottomRight: Float, val bottomLeft: Float)
