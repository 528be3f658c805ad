/*
 * Holds a URL path; toString prints it as Url(path=...).
 */
package com.calreren.sdk.box

data class UrlData(
    val path: String
) : AbstractBox() {
    override fun toString(): String = "Url(path=$path)"
}
