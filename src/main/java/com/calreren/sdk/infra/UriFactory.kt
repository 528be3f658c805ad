package com.calreren.sdk.infra

import android.net.Uri

/** Makes the launch links (JGOUri) that UriParser gives. */
object UriFactory {
    /** [link] taken apart: its scheme, host, decoded query, raw fragment and the whole text. */
    @JvmStatic
    fun parse(link: String): JGOUri = Uri.parse(link).let { JGOUri(it.scheme, it.host, it.encodedQuery, it.encodedFragment, link) }

    /** The link with nothing in it. */
    @JvmStatic
    fun empty(): JGOUri = JGOUri(null, null, emptyMap(), null, "")
}
