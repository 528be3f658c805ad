package com.calreren.sdk.jslite

import actions.ShareAction
import com.calreren.sdk.parsers.ParserContext

class JsObjectValue(
  @JvmField val name: String?,
  @JvmField val getter: ShareAction,
) : JsMember {
  /**
   * The caller's context is passed on to getter with the token.
   */
  override fun ParserContext.get(token: String): Any? = getter.invoke(this, token)

  override fun toString(): String = "[object $name]"
}
