package com.calreren.sdk.util

/** The name the box renderers give the colour constants. */
typealias JGOColors = Colors
