/*
 * Translates cursor offsets between the raw input and the formatted phone text by walking the
 * pairs from alignedWith. An offset with no pair falls back to the end of the other text. The Ref
 * is read on each call, so it sees the string that filter finished building.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import kotlin.jvm.internal.Ref

/**
 * Maps offsets between the raw phone number input and its formatted form.
 */
internal class PhoneOffsetMapping(
  val formattedText: Ref.ObjectRef<String>,
  val sourceText: AnnotatedString,
) : OffsetMapping {
  override fun transformedToOriginal(offset: Int): Int {
    return PhoneVisualTransformation.alignedWith(formattedText.element, sourceText.text)
      .firstOrNull { it.first == offset }
      ?.second
      ?: sourceText.length
  }

  override fun originalToTransformed(offset: Int): Int {
    return PhoneVisualTransformation.alignedWith(formattedText.element, sourceText.text)
      .firstOrNull { it.second == offset }
      ?.first
      ?: formattedText.element.length
  }
}
