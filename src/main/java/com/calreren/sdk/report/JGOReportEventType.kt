package com.calreren.sdk.report

/** Kinds of report events. */
enum class JGOReportEventType {
    SCENE_LOAD_TIME,
}
