package com.calreren.sdk.box

/** The size a text takes, in dp. */
data class MeasuredText(val width: Float, val height: Float)
