package com.calreren.sdk.infra

/** The tag a log line is written under. */
typealias LogTag = String

/** The logger of the Android services: the app's logger. */
typealias JGOAndroidLogger = AppLogger
