package com.calreren.sdk.util;

public final class LowerCaseRule extends CharacterRule {

    //region [Properties]
    public static final LowerCaseRule INSTANCE = new LowerCaseRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // The ASCII bound limits matches to 'a' through 'z'; accented letters such as 'é' fail.
        return (32 <= c && c < 128 && Character.isLowerCase(c));
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "lower-case letters";
    }
    //endregion
    //endregion
}
