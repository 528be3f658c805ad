package com.calreren.sdk.util;

import kotlin.text.CharsKt;

public final class SpecialCharacterRule extends CharacterRule {

    //region [Properties]
    public static final SpecialCharacterRule INSTANCE = new SpecialCharacterRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // Within codes 32 to 127, anything not a letter or digit counts unless
        // CharsKt.isWhitespace rejects it; 'a' and '5' fail.
        return (
                32 <= c && c < 128 && !Character.isLetterOrDigit(c)
            ) && !CharsKt.isWhitespace(c);
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "special characters";
    }
    //endregion
    //endregion
}
