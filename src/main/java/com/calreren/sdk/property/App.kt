package com.calreren.sdk.property

import android.net.Uri

/** What the host app hands the runtime at start: App(property, emptyList(), false). */
class App(
    val property: JGOProperty,
    val extensions: List<Any>,
    val settingsFlag: Boolean,
) {
    /** The headers of a request to the content server: those it gives; the app adds none of its own ([body] is the request's body text, if any). */
    fun requestHeaders(headers: Map<String, String>?, body: String?): Map<String, String> = headers.orEmpty()

    /** The form parameters of a request to the content server: those it gives that have a value. */
    fun requestParams(params: Map<String, String?>?): Map<String, String> =
        params.orEmpty().mapNotNull { (key, value) -> value?.let { key to it } }.toMap()

    /** Whether the app is the player, which shows any property's content: the host's third argument. */
    val isCalrerenPlayer: Boolean get() = settingsFlag

    /** The configuration of the app's property (its bar themes, its splash colours). */
    val config: JGOProperty get() = property

    /** The scheme of the app's own launch links ("amcr://open?sceneId=..."): its property's code. */
    val scheme: String get() = property.propertyCode.value
    val appUri: Uri get() = Uri.parse("$scheme:")
}
