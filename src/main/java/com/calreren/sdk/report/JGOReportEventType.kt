package com.calreren.sdk.report

/** Kinds of report events. */
enum class JGOReportEventType {
    SCENE_LOAD_TIME,
    /** The root scene renderer showed another scene (from, to, how, button). */
    SCENE_CHANGE,
    SCENE_VIEW_TIME,
    LOCATION,
    ERROR,
    HTTP,
    TEL,
    SCAN,
    LOGOUT,
    SHARE,
    SHARE_FACEBOOK,
    SHARE_TWITTER,
    SHARE_EMAIL,
    SHARE_SMS,
    SMS,
    DEEP_LINK,
    /** The push service: a message it received or dropped. */
    PUSH,
    DEBUG_LOCAL_SCENE_CHANGE,
    DEBUG_BEACON_INFO,
    DEBUG_STARTUP,
    /** The app's view was resumed, the first time since it started or last stopped (the report uploader). */
    APP_START,
    APP_STOP,
    APP_CRASH,
    DEBUG_GENERIC_INFO;

    /** Debug events are reported only while the app is in debug mode. */
    val isDebugEvent: Boolean get() = name.startsWith("DEBUG_")
}
