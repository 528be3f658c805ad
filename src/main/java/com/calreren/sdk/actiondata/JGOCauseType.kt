package com.calreren.sdk.actiondata

/** What made an action run. */
enum class JGOCauseType {
    CT_UNKNOWN,
    /** The content server said so: the startup's navigation to the start scene. */
    CT_SERVER,
    /** The scene's time to live ran out: the scene monitor shows it again. */
    CT_TTL,
    /** A timer box's countdown ran out. */
    CT_TIMER_FIRED,
    /** A launch link (the app's scheme) named the scene. */
    CT_URL_SCHEME,
    /** A notification (a push message) named the scene. */
    CT_PUSH;

    companion object {
        /** The cause as the navigation actions print it: CT_TTL is "ttl". */
        @JvmStatic fun nameOf(type: JGOCauseType): String = type.name.removePrefix("CT_").lowercase()

        /** The cause as the scene change report names it ("how"): its name. */
        @JvmStatic fun reportName(type: JGOCauseType): String = nameOf(type)
    }
}
