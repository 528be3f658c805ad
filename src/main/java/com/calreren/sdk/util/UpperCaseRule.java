package com.calreren.sdk.util;

public final class UpperCaseRule extends CharacterRule {

    //region [Properties]
    public static final UpperCaseRule INSTANCE = new UpperCaseRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // The ASCII bound limits matches to 'A' through 'Z'; letters such as 'Ä' fail.
        return (32 <= c && c < 128 && Character.isUpperCase(c));
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "upper-case letters";
    }
    //endregion
    //endregion
}
