package com.calreren.sdk.util;

public final class PrintableAsciiRule extends CharacterRule {

    //region [Properties]
    public static final PrintableAsciiRule INSTANCE = new PrintableAsciiRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // Accepts codes 32 through 127; control characters below space and all non-ASCII
        // characters fail.
        return (32 <= c && c < 128);
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "letters, numbers, special characters, or space";
    }
    //endregion
    //endregion
}
