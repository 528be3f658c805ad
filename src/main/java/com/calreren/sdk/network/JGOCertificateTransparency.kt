package com.calreren.sdk.network

import android.app.Application
import com.babylon.certificatetransparency.CTInterceptorBuilder

/** The certificate-transparency checks of the app's connections. */
object JGOCertificateTransparency {
    /** The configuration of the interceptor: every host, with the library's log list. */
    fun createVerifier(appContext: Application): CTInterceptorBuilder.() -> Unit = {}
}
