package com.calreren.sdk.platform

/** The platform the runtime runs on. */
enum class JGOTargetPlatform {
    ANDROID,
    IOS,
    /** The web build, which does not report its deep links. */
    WEB;

    /** The name the scripts read (the variable "platform"): "android", "ios" or "web". */
    val value: String get() = name.lowercase()
}
