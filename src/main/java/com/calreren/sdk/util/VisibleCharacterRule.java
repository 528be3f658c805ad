package com.calreren.sdk.util;

public final class VisibleCharacterRule extends CharacterRule {

    //region [Properties]
    public static final VisibleCharacterRule INSTANCE = new VisibleCharacterRule();
    //endregion

    //region [CharacterRule]
    //region [matches(char)]
    @Override
    public boolean matches(char c) {
        // Accepts every char value with no range or category check.
        return true;
    }
    //endregion

    //region [describe()]
    @Override
    public String describe() {
        return "visible characters";
    }
    //endregion
    //endregion
}
