package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calreren.sdk.box.Destination
import com.calreren.sdk.box.DestinationMethod
import com.calreren.sdk.box.JGOWebviewBox

/**
 * The view of a web view box (android/ui/compose/CalrerenWebViewBox): it loads the box's page
 * ([setDestination]) and hands the links the page follows to its box ([setListener],
 * JGOWebviewBox.onUrl). Its pages run JavaScript (the data a page asks for comes back through a
 * setCalrerenData call).
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class JGOWebView(context: Context) : WebView(context) {
    private var listener: JGOWebviewBox? = null
    private var destination: Destination? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                follow(request.url.toString())

            @Deprecated("The form of shouldOverrideUrlLoading before API 24")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = follow(url)
        }
    }

    private fun follow(url: String): Boolean = listener?.onUrl(this, url) ?: false

    /** The box the page's links go to. */
    fun setListener(box: JGOWebviewBox) {
        listener = box
    }

    /** Loads [destination]'s page, unless it is the page already loaded (or none). */
    fun setDestination(destination: Destination?) {
        if (destination == null || destination == this.destination) return
        this.destination = destination
        when (destination.method) {
            DestinationMethod.GET -> loadUrl(destination.url, destination.headers.filterValues { it != null }.mapValues { it.value!! })
            DestinationMethod.POST -> postUrl(destination.url, destination.postData.orEmpty().toByteArray())
        }
    }
}
