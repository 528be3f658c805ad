// Stand-in for facebook-share's ShareLinkContent (Facebook sharing runs on Facebook's servers, which
// this machine does not reach): the link a Facebook share posts, with its quote and referral tag.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(val quote: String?, val ref: String?, val contentUrl: Uri?) {
    class Builder {
        private var quote: String? = null
        private var ref: String? = null
        private var contentUrl: Uri? = null

        fun setQuote(quote: String?) = apply { this.quote = quote }

        fun setRef(ref: String?) = apply { this.ref = ref }

        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }

        fun build() = ShareLinkContent(quote, ref, contentUrl)
    }
}
