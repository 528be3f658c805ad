package com.calreren.sdk.util;

public abstract class CharacterRule {

    //region [Constructors]
    public CharacterRule() {}
    //endregion

    //region [Abstracts]
    public abstract boolean matches(char c);
    /**
     * Words naming the set of characters that matches accepts; keep both in sync.
     */
    public abstract String describe();
    //endregion

    //region [Companion]
    public static final CharacterRuleCompanion Companion = new CharacterRuleCompanion();
    //endregion
}
