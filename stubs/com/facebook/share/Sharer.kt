// Stand-in for facebook-share's Sharer (Facebook sharing runs on Facebook's servers, which this
// machine does not reach): the result of a share, the post made.
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
