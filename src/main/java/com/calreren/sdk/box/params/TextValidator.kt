package com.calreren.sdk.box.params

import com.calreren.sdk.util.CharacterRule
import com.calreren.sdk.util.DigitRule
import com.calreren.sdk.util.LowerCaseRule
import com.calreren.sdk.util.PrintableAsciiRule
import com.calreren.sdk.util.SpecialCharacterRule
import com.calreren.sdk.util.UpperCaseRule
import com.calreren.sdk.util.VisibleCharacterRule

/**
 * One rule of a text field's "validation" ([key] its type's JSON key): whether a value keeps it
 * and the message shown when it does not. The rules give one of each pair of names, Java ones
 * isValid/getDescription, Kotlin ones validate/getMessage; each name answers with the other.
 */
internal abstract class TextValidator(val key: String) {
    open fun isValid(text: String, validationArgs: ValidationArgs): Boolean = validate(text, validationArgs)

    open fun validate(s: String, e: ValidationArgs): Boolean = isValid(s, e)

    open fun getDescription(): String = getMessage()

    open fun getMessage(): String = getDescription()

    companion object {
        /** The character sets a rule names, by name. */
        private val charsets = mapOf(
            "digits" to DigitRule.INSTANCE, "lowercase" to LowerCaseRule.INSTANCE, "uppercase" to UpperCaseRule.INSTANCE,
            "special" to SpecialCharacterRule.INSTANCE, "printable" to PrintableAsciiRule.INSTANCE, "visible" to VisibleCharacterRule.INSTANCE,
        )

        private fun charset(name: String) = charsets[name.trim().lowercase()]

        /**
         * The rules [validation] gives as "type: argument" pairs split by ";": "required" a
         * character set the value needs one of, "allowed" a comma list of the sets its characters
         * must be in (sets named as in [charsets]), "minValue"/"maxValue" the bounds of its number,
         * "matches" the id of the field of the form it must equal. Other types have no rule here.
         */
        fun parseValidators(validation: String?): List<TextValidator> {
            val pairs = Regex("([^:;]+):([^;]*)").findAll(validation.orEmpty()).map(ValidatorPairParser)
                .associate { (type, argument) -> JGOTextValidationType.Companion.fromJsonValue(type) to argument }
            val min = pairs[JGOTextValidationType.MINVALUE]?.toDoubleOrNull()
            val max = pairs[JGOTextValidationType.MAXVALUE]?.toDoubleOrNull()
            return listOfNotNull(
                pairs[JGOTextValidationType.REQUIRED]?.let(::charset)?.let(::RequiredCharsetRule),
                pairs[JGOTextValidationType.ALLOWED]?.let { sets -> AllowedCharsValidator(sets.split(",").mapNotNullTo(LinkedHashSet<CharacterRule>(), ::charset)) },
                if (min != null || max != null) DoubleRangeValidator(min ?: -Double.MAX_VALUE, max ?: Double.MAX_VALUE) else null,
                pairs[JGOTextValidationType.MATCHES]?.let(::FieldMatchRule),
            )
        }
    }
}
