package com.calreren.sdk.platform

/** The platform the runtime runs on. */
enum class JGOTargetPlatform {
    ANDROID,
}
