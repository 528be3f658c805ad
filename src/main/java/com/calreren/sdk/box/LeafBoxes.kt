package com.calreren.sdk.box

/** WEBVIEW: shows a web page. */
class JGOWebviewBox(parameters: Parameters) : Box(parameters)

typealias WebViewBox = JGOWebviewBox

/** BARCODE: draws a barcode. */
class BarcodeBox(parameters: Parameters) : Box(parameters)

/** LOADING: a loading indicator. */
class LoadingBox(parameters: Parameters) : Box(parameters)

/** SIGNATURE: captures a signature. */
class SignatureBox(parameters: Parameters) : Box(parameters)
