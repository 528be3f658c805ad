package com.calreren.sdk.platform

/** The platform the runtime runs on. */
enum class JGOTargetPlatform {
    ANDROID,
    /** The web build, which does not report its deep links. */
    WEB,
}
