/*
 * Checks that every character of a text is accepted by at least one CharacterRule in a fixed set.
 * It also builds a user-facing description from those rules. isValid stops at the first rejected
 * character, and getDescription lists the rules in the set's iteration order.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.util.CharacterRule;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AllowedCharsValidator extends TextValidator {

    public final Set<CharacterRule> charsets;

    public AllowedCharsValidator(LinkedHashSet charsets) {
        super(JGOTextValidationType.ALLOWED.getJsonValue());
        this.charsets = charsets;
    }

    @Override
    public final boolean isValid(String text, ValidationArgs validationArgs) {
        // Empty text has no character to reject, so it passes.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // every character has to match at least one of the allowed charsets
            boolean allowed = false;
            // An empty rule set matches nothing, so any non-empty text fails.
            for (CharacterRule rule : this.charsets) {
                if (rule.matches(ch)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String getDescription() {
        // No prefix or suffix is added and -1 means no item limit, so with rules described as A
        // and B the result is "May only include A,B.".
        return "May only include " + kotlin.collections.CollectionsKt.joinToString(this.charsets, ",", "", "", -1, "...", CharacterRuleDescription.INSTANCE) + '.';
    }
}
