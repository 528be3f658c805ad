/*
 * A function object that turns a character rule into its description text.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.util.CharacterRule

public object CharacterRuleDescription :
    (CharacterRule) -> CharSequence
{
    override fun invoke(it: CharacterRule): CharSequence = it.describe()
}
