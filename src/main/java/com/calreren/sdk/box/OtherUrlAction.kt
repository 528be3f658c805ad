/*
 * A request configurator for a URL, whose toString labels it Other.
 */
package com.calreren.sdk.box

internal data class OtherUrlAction(
    val url: String
) : BoxRequestConfigurator() {
    override fun toString() = "Other(url=$url)"
}
