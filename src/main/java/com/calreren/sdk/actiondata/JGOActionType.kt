package com.calreren.sdk.actiondata

/** The kinds of actions. */
enum class JGOActionType {
    REPLACE_INCLUDE,
}
