/*
 * Renders a form text field in Compose from a TextFieldViewModel and the TextFieldState bound to
 * it. The state is made once per view model and attached to it, and its observable values supply
 * visibility, style, input options, text, enabled flag, placeholder and error message. Each edit
 * is filtered by the allowed characters, cut to the maximum length, then written to both
 * state.text and viewModel.onTextChanged. Content types, capitalization and keyboard types from
 * JGOFormTextAttributes are translated into Compose autofill and keyboard settings.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.calreren.sdk.box.params.JGOFormTextAttributes
import com.calreren.sdk.ui.TextFieldViewModel

@Composable
internal fun CalrerenTextFieldBox(viewModel: TextFieldViewModel) {
    // Keyed on viewModel, so attachState runs once per view model instance; recomposition reuses
    // the same state, while a different view model gets a fresh one.
    val state = remember(viewModel) {
        TextFieldState(viewModel).also { viewModel.attachState(it) }
    }
    // When hidden, none of the field is drawn, but LinkedView at the end is still composed.
    if (state.isVisible()) {
        Box(
            modifier = state.modifier()
        ) {
            // One style serves the field, the placeholder and the error text.
            val textStyle = state.style.value.asTextStyle()
            val allowedChars = state.inputOptions.value.allowedChars
            val maxLength = state.inputOptions.value.maxLength
            val textStateValue = state.text.value
            // This when covers every ContentType with no else branch, so a new constant added to
            // that enum must be mapped here before the code compiles; NONE means no autofill.
            val autofillType = when (state.inputOptions.value.contentType) {
                JGOFormTextAttributes.ContentType.NONE -> null
                JGOFormTextAttributes.ContentType.USERNAME -> AutofillType.Username
                JGOFormTextAttributes.ContentType.CURRENT_PASSWORD -> AutofillType.Password
                JGOFormTextAttributes.ContentType.PHONE -> AutofillType.PhoneNumber
                JGOFormTextAttributes.ContentType.POSTAL_CODE -> AutofillType.PostalCode
                JGOFormTextAttributes.ContentType.NAME -> AutofillType.PersonFullName
                JGOFormTextAttributes.ContentType.GIVEN_NAME -> AutofillType.PersonFirstName
                JGOFormTextAttributes.ContentType.FAMILY_NAME -> AutofillType.PersonLastName
                JGOFormTextAttributes.ContentType.EMAIL -> AutofillType.EmailAddress
                JGOFormTextAttributes.ContentType.FULL_STREET_ADDRESS -> AutofillType.AddressStreet
                // Both FULL_STREET_ADDRESS and this line map to the same AddressStreet type.
                JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_1 -> AutofillType.AddressStreet
                JGOFormTextAttributes.ContentType.STREET_ADDRESS_LINE_2 -> AutofillType.AddressAuxiliaryDetails
                JGOFormTextAttributes.ContentType.ADDRESS_LOCALITY -> AutofillType.AddressLocality
                JGOFormTextAttributes.ContentType.ADDRESS_REGION -> AutofillType.AddressRegion
                JGOFormTextAttributes.ContentType.COUNTRY -> AutofillType.AddressCountry
            }
            // With no autofill type the field gets the plain Modifier; otherwise the autofill
            // callback hands the filled text to viewModel.onTextChanged.
            val autofillModifier = autofillType?.let { type ->
                Modifier.autofill(listOf(type)) { text ->
                    viewModel.onTextChanged(text)
                }
            } ?: Modifier
            BasicTextField(
                value = textStateValue,
                onValueChange = { input ->
                    var newValue = input
                    // Keep only the allowed characters, then cut to the maximum length.
                    if (!allowedChars.isBlank()) {
                        // A blank allowedChars turns filtering off. Example: allowedChars
                        // "0123456789" and maxLength 4 turn the input "12a345" into "12345", then
                        // "1234".
                        newValue = buildString {
                            for (c in newValue) {
                                val isInCharacterSet =
                                    allowedChars.contains(c)
                                if (isInCharacterSet) {
                                    append(c)
                                }
                            }
                        }
                    }

                    if (maxLength != null) {
                        // A null maxLength means no limit, and text at or under the limit is kept
                        // as it is.
                        if (newValue.length > maxLength) {
                            newValue = newValue.substring(0, maxLength)
                        }
                    }

                    state.text.value = newValue
                    viewModel.onTextChanged(newValue)
                },
                modifier = autofillModifier,
                enabled = state.enabled.value,
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(
                    capitalization = when (state.inputOptions.value.capitalization) {
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_NONE -> KeyboardCapitalization.None
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_FIRST -> KeyboardCapitalization.Sentences
                        JGOFormTextAttributes.Capitalization.CAPITALIZATION_ALL -> KeyboardCapitalization.Words
                    },
                    keyboardType = when (state.inputOptions.value.keyboardType) {
                        JGOFormTextAttributes.KeyboardType.DEFAULT -> KeyboardType.Text
                        JGOFormTextAttributes.KeyboardType.PHONE -> KeyboardType.Phone
                        // NUMBER uses the plain numeric keyboard; DECIMAL allows a separator.
                        JGOFormTextAttributes.KeyboardType.NUMBER -> KeyboardType.Number
                        JGOFormTextAttributes.KeyboardType.DECIMAL -> KeyboardType.Decimal
                        JGOFormTextAttributes.KeyboardType.EMAIL -> KeyboardType.Email
                    }
                ),
                singleLine = !viewModel.isMultiline(),
                visualTransformation = if (state.inputOptions.value.secureEntry) {
                    // With secureEntry each character is shown masked, while the stored text stays
                    // unchanged.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = if (viewModel.isMultiline()) {
                            // Multiline fields start at the top and single-line ones are centered
                            // vertically, using the same isMultiline check that sets singleLine.
                            Alignment.TopStart
                        } else {
                            Alignment.CenterStart
                        }
                    ) {
                        // The inner field comes first, so the placeholder added after it is drawn
                        // over the empty field.
                        innerTextField()
                        // Reads state.text rather than the captured textStateValue and treats
                        // whitespace-only text as empty, so the hint shows then too; a null
                        // placeholder shows nothing.
                        if (state.text.value.isBlank()) {
                            state.placeholder.value?.let { hint ->
                                Text(
                                    hint.text,
                                    style = textStyle,
                                    color = hint.color.parseColor()
                                )
                            }
                        }
                    }
                }
            )
            // The message of the rule its value broke when a submit validated it (TextFieldBox.validate), at its end in red.
            state.error.value?.let { message ->
                Text(message, Modifier.align(Alignment.CenterEnd), color = Color.Red, style = textStyle)
            }
        }
    }
    LinkedView(viewModel)
}
