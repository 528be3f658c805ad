package com.calreren.sdk.parsers

/** The older expression functions, called by their upper-case names (JGOJsFunctions.callFunction). */
enum class JGOJsFunction {
    AS_LIST, CONTAINS, COUNT, EVAL, FILTER, FILTER_ADVANCED, FORMAT_DATE, GET, GETFIRST, GROUP, I18N, INFLATE,
    ISCURRENTTIMEEARLIERTHAN, ISCURRENTTIMELATERTHAN, ISINLOV, ISMINAPPVERSION, L10N, N2LS, SORT, SPLIT, URL_ENCODE;

    companion object {
        /** The function of that exact name; null for any other name. */
        fun fromName(name: String?): JGOJsFunction? = entries.firstOrNull { it.name == name }
    }
}
