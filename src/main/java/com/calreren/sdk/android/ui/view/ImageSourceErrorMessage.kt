/*
 * Builds the warning text only when called, naming the failing image source.
 */
package com.calreren.sdk.android.ui.view

internal class ImageSourceErrorMessage(
    private val imageSource: String
) : () -> String {
    override fun invoke(): String  = "Error calling getBitmapFromUrl($imageSource)"
}
