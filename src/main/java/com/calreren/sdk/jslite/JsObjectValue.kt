/*
 * Wraps a name and a getter as a script object, and each member lookup passes its token to the
 * getter.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

class JsObjectValue(
  @JvmField val name: String?,
  @JvmField val getter: (ParserContext, Any?) -> Any?,
) : JsMember {
  override fun getMember(context: ParserContext, token: String): Any? = getter(context, token)

  override fun toString(): String = "[object $name]"
}
