package com.calreren.sdk.util

/** Told each value an observed source gives (a reported error, a breadcrumb, ...). */
fun interface Observer<T> {
    fun observe(data: T)
}
