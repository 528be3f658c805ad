package com.calreren.sdk.property

import android.net.Uri

/** What the host app hands the runtime at start: App(property, emptyList(), false). */
class App(
    val property: JGOProperty,
    val extensions: List<Any>,
    val settingsFlag: Boolean,
) {
    /** The scheme of the app's own launch links ("amcr://open?sceneId=..."): its property's code. */
    val scheme: String get() = property.propertyCode.value
    val appUri: Uri get() = Uri.parse("$scheme:")
}
