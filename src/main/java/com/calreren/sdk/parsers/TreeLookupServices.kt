package com.calreren.sdk.parsers

/** The screen's bounds, which env.<bound> paths read. */
interface BoundsProvider {
    fun top(context: ParserContext): Float
    fun left(context: ParserContext): Float
    fun width(context: ParserContext): Float
    fun height(context: ParserContext): Float
}

/** The device's push token, which env.device_token reads. */
interface DeviceInfo {
    fun deviceToken(): String?
}

/** The app-wide values that "global.<name>" paths read. */
interface GlobalObject {
    fun resolve(name: String, context: ParserContext): Any?
}
