package com.calreren.sdk.actiondata

/** What made an action run. */
enum class JGOCauseType {
    CT_UNKNOWN,
}
