package com.calreren.sdk.property

/** What the host app hands the runtime at start: App(property, emptyList(), false). */
class App(
    val property: JGOProperty,
    val extensions: List<Any>,
    val settingsFlag: Boolean,
) {
    /** The configuration of the app's property (its bar themes, its splash colours). */
    val config: JGOProperty get() = property
}
