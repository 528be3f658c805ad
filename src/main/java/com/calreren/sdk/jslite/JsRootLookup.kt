/*
 * Resolves root-level names for scripts. "Math" gives a new object on each lookup, and its getter
 * maps member names to the shared builtin functions, to the PI and E constants, or to a
 * JsMathFunction built from the member name. Property lookups made through this root always report
 * not found.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext
import kotlin.math.E
import kotlin.math.PI

object JsRootLookup : JsLookup {
  override fun lookupGlobal(context: ParserContext, name: String): Any? {
    // Only "Math" is built here; every other root name goes to notFound.
    return when (name) {
      "Math" -> JsObjectValue("Math") JGOJsMathLookupGetObjectFromRoot1@{ context, token ->
        return@JGOJsMathLookupGetObjectFromRoot1 when (token as? String) {
          "min" -> JsBuiltinFunction.MIN
          "max" -> JsBuiltinFunction.MAX
          "ceil" -> JsBuiltinFunction.CEIL
          "floor" -> JsBuiltinFunction.FLOOR
          "round" -> JsBuiltinFunction.ROUND
          "PI" -> PI
          "abs" -> JsMathFunction(token)
          "acos" -> JsMathFunction(token)
          "asin" -> JsMathFunction(token)
          "atan" -> JsMathFunction(token)
          "atan2" -> JsMathFunction(token)
          "cos" -> JsMathFunction(token)
          "sin" -> JsMathFunction(token)
          "tan" -> JsMathFunction(token)
          "E" -> E
          "exp" -> JsMathFunction(token)
          "log" -> JsMathFunction(token)
          "sqrt" -> JsMathFunction(token)
          "pow" -> JsMathFunction(token)
          else -> JsLookup.notFound(token, context)
        }
      }
      else -> JsLookup.notFound(name, context)
    }
  }

  override fun lookupProperty(target: Any?, token: String, context: ParserContext): Any? {
    return JsLookup.notFound(token, context)
  }
}
