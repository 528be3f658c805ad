package com.calreren.sdk.jslite

import com.ibm.icu.impl.s_2
import com.calreren.sdk.parsers.ParserContext
import kotlin.math.E
import kotlin.math.PI

object JsRootLookup : JsLookup {
  override fun getObjectFromRoot(context: ParserContext, name: String?): Any? {
    // Only "Math" is built here; every other root name goes to s_2.f0.
    return when (name) {
      "Math" -> JsObjectValue("Math") JGOJsMathLookupGetObjectFromRoot1@{ context, token ->
        return@JGOJsMathLookupGetObjectFromRoot1 when (token as? String) {
          "min" -> JsBuiltinFunction.MIN
          "max" -> JsBuiltinFunction.MAX
          "ceil" -> JsBuiltinFunction.CEIL
          "floor" -> JsBuiltinFunction.FLOOR
          "round" -> JsBuiltinFunction.ROUND
          "PI" -> PI
          "abs" -> JsRuntime.JS_MATH_RUNTIME
          "acos" -> JsRuntime.JS_MATH_RUNTIME
          "asin" -> JsRuntime.JS_MATH_RUNTIME
          "atan" -> JsRuntime.JS_MATH_RUNTIME
          "atan2" -> JsRuntime.JS_MATH_RUNTIME
          "cos" -> JsRuntime.JS_MATH_RUNTIME
          "sin" -> JsRuntime.JS_MATH_RUNTIME
          "tan" -> JsRuntime.JS_MATH_RUNTIME
          "E" -> E
          "exp" -> JsRuntime.JS_MATH_RUNTIME
          "log" -> JsRuntime.JS_MATH_RUNTIME
          "sqrt" -> JsRuntime.JS_MATH_RUNTIME
          "pow" -> JsRuntime.JS_MATH_RUNTIME
          else -> s_2.e0(token, context)
        }
      }
      else -> s_2.f0(name, context)
    }
  }

  /**
   * Same fallback as an unknown or non-String Math member.
   */
  override fun rejectMember(target: Any?, name: String?, context: ParserContext?): Any? {
    return s_2.e0(name, context)
  }
}
