/*
 * REQUIRED text rule that passes when at least one character matches the character rule, so empty
 * text always fails.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.util.CharacterRule

internal class RequiredCharsetRule(private val charset: CharacterRule): TextValidator(JGOTextValidationType.REQUIRED.jsonValue) {
    override fun getMessage(): String {
        return "Requires one or more ${charset.describe()}."
    }

    override fun validate(s: String, e: ValidationArgs): Boolean {
        return s.any { charset.matches(it) }
    }
}
