package com.babylon.certificatetransparency

import okhttp3.Interceptor

/**
 * Stand-in for the certificate-transparency library (its checks of a server certificate's signed
 * certificate timestamps against the public CT logs, which the registry does not serve and this
 * machine cannot reach). The interceptor it gives passes each request on unchanged.
 */
class CTInterceptorBuilder

/** An interceptor configured by [init]; the stand-in checks nothing. */
fun certificateTransparencyInterceptor(init: CTInterceptorBuilder.() -> Unit = {}): Interceptor {
    CTInterceptorBuilder().init()
    return Interceptor { chain -> chain.proceed(chain.request()) }
}
