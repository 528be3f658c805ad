package com.calreren.sdk.box

/** WEBVIEW: shows a web page. */
class JGOWebviewBox(parameters: Parameters) : Box(parameters)

typealias WebViewBox = JGOWebviewBox

/** LOADING: a loading indicator. */
class LoadingBox(parameters: Parameters) : Box(parameters)

/** SIGNATURE: captures a signature. */
class SignatureBox(parameters: Parameters) : Box(parameters)
