/*
 * Carries the form field box being validated and its parser context.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.parsers.ParserContext

internal class ValidationArgs(val box: FormFieldBox, val context: ParserContext)
