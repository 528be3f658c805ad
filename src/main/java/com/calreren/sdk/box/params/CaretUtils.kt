/*
 * Drops a single leading caret from text; null stays null.
 */
package com.calreren.sdk.box.params

internal object CaretUtils {
    fun stripCaret(text: String?): String? = text?.let {
        if (text.startsWith('^')) text.substring(1) else text
    }
}
