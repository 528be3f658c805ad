/*
 * File-private identity function that returns each value unchanged.
 */
package com.calreren.sdk.jslite

private object FilterPassThrough : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
