/*
 * Shows typed characters as a US phone number while the underlying text stays raw. The formatter
 * is shared and stateful, so each filter call clears it and feeds every character again, keeping
 * only the last output. The same Ref goes to PhoneOffsetMapping for cursor translation.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlin.jvm.internal.Ref

internal class PhoneVisualTransformation : VisualTransformation {
  val formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US")

  override fun filter(text: AnnotatedString): TransformedText {
    formatter.clear()
    val transformedText = Ref.ObjectRef<String>()
    transformedText.element = ""
    for (c in text) {
      transformedText.element = formatter.inputDigit(c)
    }
    return TransformedText(
      AnnotatedString(transformedText.element),
      PhoneOffsetMapping(transformedText, text)
    )
  }

  companion object {
    /**
     * Pairs positions in the formatted text with positions in the source text.
     */
    fun alignedWith(
      formatted: String,
      source: String
    ): Sequence<Pair<Int, Int>> = sequence {
      var i = 0
      var j = 0
      // For formatted "(650) 2" and source "6502" this yields (0,0), (1,0), (2,1), (3,2), (4,3),
      // (5,3), (6,3) and (7,4). Inserted characters advance only i.
      while (i < formatted.length && j < source.length) {
        yield(i to j)
        when {
          formatted[i] == source[j] -> {
            i++
            j++
          }
          // a character of the source that the formatter dropped
          formatted[i].isDigit() -> j++
          // a character that the formatter inserted
          else -> i++
        }
      }
      yield(formatted.length to source.length)
    }
  }
}
