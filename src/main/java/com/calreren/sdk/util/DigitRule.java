package com.calreren.sdk.util;

public final class DigitRule extends CharacterRule {

    //region [Properties]
    public static final DigitRule INSTANCE = new DigitRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // The ASCII bound limits matches to '0' through '9'; other Unicode digits fail.
        return 32 <= c && c < 128 && Character.isDigit(c);
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "numbers";
    }
    //endregion
    //endregion
}
