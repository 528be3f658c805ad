/*
 * Implements the built-in functions of the script engine's standard library as a single callable
 * class. Each shared instance carries an index, and call switches on that index to run the
 * matching numeric, conversion, collection, distance or form-lookup routine over the already
 * evaluated argument list. Money arguments keep their currency through rounding and min/max. Other
 * values go through the JsValueOperators and ValueConversions helpers. Missing or unusable input
 * mostly gives NaN, null or an empty string, while a bad distance call throws.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.JsValueOperators.Companion.jsValueToDouble
import com.calreren.sdk.jslite.JsValueOperators.Companion.toLong
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.GeoDistance
import com.calreren.sdk.util.JGODistanceUnit
import com.calreren.sdk.util.ColorUtils
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.ValueConversions
import io.ktor.http.encodeURLParameter
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * A JS standard lib builtin function; [index] selects which one.
 */
class JsBuiltinFunction(@JvmField val index: Int) : JsCallable {
  /**
   * Shared instances, where each index matches a branch of call; 15 (GET_PROPERTY) has no branch
   * of its own and is served by the else branch, as is any other unlisted index.
   */
  companion object {
    @JvmField val MAX = JsBuiltinFunction(0)
    @JvmField val MIN = JsBuiltinFunction(1)
    @JvmField val ROUND = JsBuiltinFunction(2)
    @JvmField val FLOOR = JsBuiltinFunction(3)
    @JvmField val CEIL = JsBuiltinFunction(4)
    @JvmField val IS_NAN = JsBuiltinFunction(5)
    @JvmField val NUMBER = JsBuiltinFunction(6)
    @JvmField val PARSE_INT = JsBuiltinFunction(7)
    @JvmField val PARSE_FLOAT = JsBuiltinFunction(8)
    @JvmField val STRING = JsBuiltinFunction(9)
    @JvmField val DISTANCE = JsBuiltinFunction(10)
    @JvmField val ARRAY = JsBuiltinFunction(11)
    @JvmField val MAP = JsBuiltinFunction(12)
    @JvmField val TYPE_OF = JsBuiltinFunction(13)
    @JvmField val ENCODE_URI = JsBuiltinFunction(14)
    @JvmField val GET_PROPERTY = JsBuiltinFunction(15)
    @JvmField val BOOLEAN = JsBuiltinFunction(16)
  }

  /**
   * A missing argument reads as null through getOrNull, so most branches treat too few arguments
   * like a null one.
   */
  override fun call(context: ParserContext, args: List<Any?>): Any? {
    return when (index) {
      0 -> extreme(args, true)
      1 -> extreme(args, false)
      2 -> {
        // A null or absent argument gives NaN; for a Money only the amount is rounded and the
        // currency is kept.
        val value = args.getOrNull(0) ?: return Double.NaN
        when (value) {
          is Money -> Money(ColorUtils.roundValue(value.amount.toDouble()), value.currency)
          else -> {
            val dbl = value.jsValueToDouble()
            if (dbl.isNaN()) Double.NaN else ColorUtils.roundValue(dbl)
          }
        }
      }
      3 -> {
        val value = args.getOrNull(0) ?: return Double.NaN
        // A Money is floored to a whole amount in the same currency, so an amount of 2.7 gives 2.
        when (value) {
          is Money -> Money(floor(value.amount.toDouble()).toInt(), value.currency)
          else -> {
            val dbl = value.jsValueToDouble()
            // Results beyond Int range become Long; floor(-2.5) gives -3.
            if (dbl.isNaN()) Double.NaN else ValueConversions.normalize(floor(dbl))
          }
        }
      }
      4 -> {
        val value = args.getOrNull(0) ?: return Double.NaN
        when (value) {
          is Money -> Money(ceil(value.amount.toDouble()).toInt(), value.currency)
          else -> {
            val dbl = value.jsValueToDouble()
            if (dbl.isNaN()) Double.NaN else ValueConversions.normalize(ceil(dbl))
          }
        }
      }
      // True when the argument cannot be turned into a number or turns into NaN.
      5 -> (ValueConversions.toNumberOrNull(args.getOrNull(0))?.toDouble() ?: Double.NaN).isNaN()
      6 -> ValueConversions.toNumberOrNull(args.getOrNull(0)) ?: Double.NaN
      7 -> {
        val str = args.getOrNull(0)
        // Without a usable base the whole string goes through ValueConversions.toIntOrNull; with one, toIntOrNull parses
        // it, so base 16 turns "ff" into 255; base 0 counts as no base, and another base outside 2..36 gives NaN.
        val base = ValueConversions.toIntOrNull(args.getOrNull(1))?.takeIf { it != 0 } // second param is optional
        if (base != null) {
          if (str == null || base !in 2..36) {
            Double.NaN
          } else {
            // Kotlin's toIntOrNull needs the whole string to be valid in the base, so "12px" gives
            // NaN rather than 12.
            str.toString().toIntOrNull(base) ?: Double.NaN
          }
        } else {
          ValueConversions.toIntOrNull(str) ?: Double.NaN
        }
      }
      8 -> ValueConversions.toDoubleOrNull(args.getOrNull(0)) ?: Double.NaN
      9 -> ValueConversions.toDisplayString(args.getOrNull(0)).toString()
      10 -> {
        // Both arguments must convert to a latitude/longitude pair or an IllegalArgumentException
        // is thrown; the result is tagged with the MILE unit.
        ArgumentChecker.checkArgumentCount(2, args)
        val a = ValueConversions.toLatLngOrNull(args.getOrNull(0))
        val b = ValueConversions.toLatLngOrNull(args.getOrNull(1))
        if (a == null || b == null) {
          throw IllegalArgumentException("Two points are required")
        }
        DistanceResult(GeoDistance.distanceBetween(a, b), JGODistanceUnit.MILE)
      }
      // Returns the argument list object itself as the array.
      11 -> args
      // Arguments pair up as key then value; ("a", 1, "b") gives {a=1, b=null}, and a repeated key
      // keeps its last value.
      12 -> buildMap<Any?, Any?> {
        for (i in args.indices step 2) {
          put(args[i], args.getOrNull(i + 1))
        }
      }
      13 -> {
        ArgumentChecker.checkArgumentCount(1, args)
        // Gives the Kotlin class simple name, so a string gives "String" and a Double gives
        // "Double"; a null argument gives "null".
        args.getOrNull(0)?.let { it::class.simpleName ?: "unknown" } ?: "null"
      }
      // Strings are true only when non-empty; every other value follows ValueConversions.isTruthy.
      16 -> args.getOrNull(0).let { if (it is String) it.isNotEmpty() else ValueConversions.isTruthy(it) }
      14 -> {
        // Spaces become %20 rather than +; a null argument gives an empty string.
        args.getOrNull(0)?.toString()?.let { it.encodeURLParameter(spaceToPlus = false) } ?: ""
      }
      else -> {
        ArgumentChecker.checkArgumentCount(1, args)
        // The root is the scene of the node being parsed; any other kind of current node returns
        // null before the argument is read.
        val root = when (val current = context.currentNode()) {
          is Box -> current.scene
          is JGOVariable -> current.scene
          else -> return null
        }
        // A null or blank name gives null; otherwise a FormObject for that name is built over the
        // scene.
        args.getOrNull(0)?.toString()
          ?.takeIf(String::isNotBlank)
          ?.let { FormObject(root, it) }
      }
    }
  }

  /**
   * Applies Math.max or Math.min over the arguments and picks Money, Double or Long comparison
   * from the types present.
   */
  private fun extreme(args: List<Any?>, max: Boolean): Any? {
    return when {
      // With no arguments it gives the identity of the comparison: -Infinity for max, +Infinity
      // for min.
      args.isEmpty() -> if (max) Double.NEGATIVE_INFINITY else Double.POSITIVE_INFINITY
      args.any { it is Money } -> {
        // Money arguments with a null currency add nothing to the set; mixed currencies, or none
        // at all, give null.
        val currencies = args.filterIsInstance<Money>().mapNotNull { it.currency }.toSet()
        if (currencies.size != 1) {
          null
        } else {
          // Every argument, including non-Money ones, is converted with jsValueToDouble, and the
          // result carries the one currency found.
          val value = args
            .map { it.jsValueToDouble() }
            .reduce { acc, value -> if (max) max(acc, value) else min(acc, value) }
          Money(value, currencies.first())
        }
      }
      args.any {
        // A single Double or Float among the arguments makes the whole comparison run in Double.
        it is Double || it is Float
      } -> {
        args
          .map { it.jsValueToDouble() }
          .reduce { acc, value -> if (max) max(acc, value) else min(acc, value) }
      }
      else -> {
        // With no Double or Float present, values compare as Long; one that does not convert
        // counts as Int.MIN_VALUE for max and Int.MAX_VALUE for min, so it wins neither.
        args
          .map { it.toLong() ?: if (max) Int.MIN_VALUE.toLong() else Int.MAX_VALUE.toLong() }
          .reduce { acc, value -> if (max) max(acc, value) else min(acc, value) }
      }
    }
  }
}
