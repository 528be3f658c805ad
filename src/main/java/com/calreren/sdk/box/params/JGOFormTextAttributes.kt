package com.calreren.sdk.box.params

/**
 * The input options of a text field's attributes ("keyboard", "capitalization", "contentType"), as
 * the text field renderer (ui/compose/CalrerenTextFieldBox) maps them to the keyboard and autofill.
 * A value names its constant in any case, with or without its prefix and underscores ("number",
 * "first", "postalCode"); no value or an unknown one is the first constant.
 */
object JGOFormTextAttributes {
    enum class KeyboardType { DEFAULT, PHONE, NUMBER, DECIMAL, EMAIL }

    enum class Capitalization { CAPITALIZATION_NONE, CAPITALIZATION_FIRST, CAPITALIZATION_ALL }

    enum class ContentType {
        NONE, USERNAME, CURRENT_PASSWORD, PHONE, POSTAL_CODE, NAME, GIVEN_NAME, FAMILY_NAME, EMAIL,
        FULL_STREET_ADDRESS, STREET_ADDRESS_LINE_1, STREET_ADDRESS_LINE_2, ADDRESS_LOCALITY, ADDRESS_REGION, COUNTRY,
    }

    fun <T : Enum<T>> parse(value: String?, constants: Array<T>): T =
        value?.let { constants.firstOrNull { c -> key(c.name) == key(it.uppercase()) } } ?: constants.first()

    private fun key(name: String) = name.removePrefix("CAPITALIZATION_").replace("_", "").replace("-", "").lowercase()
}
