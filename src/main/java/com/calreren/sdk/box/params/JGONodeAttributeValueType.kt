/*
 * Turns raw attribute values into typed results. Each type's tryConvert returns null when a value
 * cannot be used, and convert then falls back to defaultValue. The base types delegate to a
 * TypeConverter or to the conversion helpers, and ValueTypes adds decorators that wrap one type in
 * another. withConstraint turns a rejected result into null, mapped transforms both converted
 * results and the default, and DefaultValueType swaps in a new fallback. Wrappers apply from the
 * inside out, so the order of chaining decides which default a constraint falls back to and
 * whether a transform also reaches the default.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.ValueTypes.DefaultValueType
import com.calreren.sdk.box.params.ValueTypes.mapped
import com.calreren.sdk.box.params.ValueTypes.withConstraint
import com.calreren.sdk.box.params.ValueTypes.withDefaultValue
import com.calreren.sdk.parsers.JGOExpressionContext
import conversion.JGOValue
import conversion.TypeConverter
import conversion.toBoolean
import conversion.toFloat
import conversion.toInt

internal object ValueTypes {
    /**
     * The decorators use this in convert so that their own tryConvert and defaultValue run, not
     * the wrapped type's convert; otherwise a constraint or transform would be bypassed.
     */
    private fun <T> JGONodeAttributeValueType<T>.convertOrDefault(
        value: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T = tryConvert(value, typeConverter, nestedContext) ?: defaultValue()

    /**
     * A result that fails the constraint becomes null, so convert returns the wrapped type's
     * default. That default is never checked against the constraint; for finiteDoubleType a NaN or
     * infinite input yields 0.0.
     */
    fun <T> JGONodeAttributeValueType<T>.withConstraint(
        constraint: (T) -> Boolean
    ): JGONodeAttributeValueType<T> {
        val self = this
        return object : JGONodeAttributeValueType<T> {
            override fun convert(value: Any?, typeConverter: TypeConverter, context: JGOExpressionContext): T {
                return convertOrDefault(value, typeConverter, context)
            }

            override fun defaultValue(): T = self.defaultValue()

            override fun tryConvert(value: Any?, typeConverter: TypeConverter, nestedContext: JGOExpressionContext): T? {
                val converted = self.tryConvert(value, typeConverter, nestedContext)
                return converted?.takeIf(constraint)
            }
        }
    }

    fun <T> JGONodeAttributeValueType<T>.withDefaultValue(
        value: T
    ): JGONodeAttributeValueType<T> = DefaultValueType(this, value)

    /**
     * The transform applies to successful conversions and to the default alike, so convert never
     * returns an untransformed value. With unsignedIntType, -5 becomes 0, and an unconvertible
     * value becomes transform(0), which is 0.
     */
    fun <T, U> JGONodeAttributeValueType<T>.mapped(
        transform: (T) -> U
    ): JGONodeAttributeValueType<U> {
        val self = this
        return object : JGONodeAttributeValueType<U> {
            override fun convert(value: Any?, typeConverter: TypeConverter, context: JGOExpressionContext): U {
                return convertOrDefault(value, typeConverter, context)
            }

            override fun tryConvert(value: Any?, typeConverter: TypeConverter, nestedContext: JGOExpressionContext): U? {
                // If we couldn't convert at all, then _don't_ transform
                return self.tryConvert(value, typeConverter, nestedContext)?.let(transform)
            }

            override fun defaultValue(): U = transform(self.defaultValue())
        }
    }

    /**
     * Only the fallback changes; conversion is delegated unchanged to the wrapped type.
     */
    class DefaultValueType<T>(
        private val type: JGONodeAttributeValueType<T>,
        private val fallback: T
    ) : JGONodeAttributeValueType<T> {
        override fun convert(value: Any?, typeConverter: TypeConverter, context: JGOExpressionContext): T {
            return convertOrDefault(value, typeConverter, context)
        }

        override fun tryConvert(value: Any?, typeConverter: TypeConverter, nestedContext: JGOExpressionContext): T? {
            return type.tryConvert(value, typeConverter, nestedContext)
        }

        override fun defaultValue(): T = fallback
    }
}

internal interface JGONodeAttributeValueType<T> {
    /**
     * Null from tryConvert is the only failure signal, so for nullable types such as StringType a
     * real null and a failed conversion both end up as the default.
     */
    fun convert(
        value: Any?,
        typeConverter: TypeConverter,
        context: JGOExpressionContext = JGOExpressionContext.DEFAULT
    ): T = tryConvert(value, typeConverter, context) ?: defaultValue()

    fun tryConvert(
        value: Any?,
        typeConverter: TypeConverter,
        nestedContext: JGOExpressionContext
    ): T?
    fun defaultValue(): T

    object StringType : JGONodeAttributeValueType<String?> {
        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): String? = typeConverter.toStringValue(value)

        override fun defaultValue(): String? = null
    }

    object IntType : JGONodeAttributeValueType<Int> {
        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Int? = value.toInt()

        override fun defaultValue(): Int = 0

        /**
         * The value must be a Number. Any other value, or null, makes the cast throw before a type
         * is built; the Float and Double variants behave the same way.
         */
        fun withDefault(value: Any?): JGONodeAttributeValueType<Int> {
            return DefaultValueType(this, (value as Number).toInt())
        }
    }

    object FloatType : JGONodeAttributeValueType<Float> {
        /**
         * NaN is what a failed conversion yields here; finiteFloatType chains a 0f default ahead
         * of its constraint so that NaN is never returned.
         */
        override fun defaultValue(): Float = Float.NaN

        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Float? = value.toFloat()

        fun withDefault(value: Any?): JGONodeAttributeValueType<Float> {
            return DefaultValueType(this, (value as Number).toFloat())
        }
    }

    object DoubleType : JGONodeAttributeValueType<Double> {
        override fun defaultValue(): Double = Double.NaN

        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Double? = typeConverter.toDouble(value)

        fun withDefault(value: Any?): JGONodeAttributeValueType<Double> {
            return DefaultValueType(this, (value as Number).toDouble())
        }
    }

    object BooleanType : JGONodeAttributeValueType<Boolean> {
        override fun defaultValue(): Boolean = false

        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Boolean? = value.toBoolean()

        fun withDefault(value: Any?): JGONodeAttributeValueType<Boolean> {
            // The value must be a Boolean, or the cast throws.
            return DefaultValueType(this, value as Boolean)
        }
    }

    object AnyType : JGONodeAttributeValueType<Any?> {
        override fun defaultValue(): Any? = null

        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): Any? = value
    }

    class EnumType<T : Enum<T>>(
        private val values: Array<T>,
        private val key: (T) -> String,
        private val emptyValue: T
    ) : JGONodeAttributeValueType<T> {
        /**
         * Compares value.toString() with each constant's key, ignoring case, and the first match
         * wins. A null value or no match gives emptyValue rather than null, so convert never
         * reaches defaultValue through this path.
         */
        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): T? {
            var result: T? = null
            if (value != null) {
                val key = value.toString()
                for (item in values) {
                    if (this.key(item).equals(key, ignoreCase = true)) {
                        result = item
                        break
                    }
                }
            }
            return result ?: emptyValue
        }

        override fun defaultValue(): T = emptyValue
    }

    object ListType : JGONodeAttributeValueType<List<Any?>?> {
        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): List<Any?>? = typeConverter.toList(value)

        override fun defaultValue(): List<Any?>? = null
    }

    object ExpressionType : JGONodeAttributeValueType<JGOValue?> {
        /**
         * The conversion uses JGOExpressionContext.DEFAULT whatever nestedContext is passed in.
         */
        override fun tryConvert(
            value: Any?,
            typeConverter: TypeConverter,
            nestedContext: JGOExpressionContext
        ): JGOValue? = typeConverter.toValue(value, JGOExpressionContext.DEFAULT, null)

        override fun defaultValue(): JGOValue? = null
    }

    object JGOBoxType : JGONodeAttributeValueType<JGOBox?> {
        /**
         * Any value that is not a JGOBox, null included, gives null, which is also the default.
         */
        override fun tryConvert(value: Any?, typeConverter: TypeConverter, nestedContext: JGOExpressionContext): JGOBox? {
            return value as? JGOBox
        }

        override fun defaultValue(): JGOBox? = null
    }

    companion object {
        /**
         * Negative ints are raised to 0, e.g. -3 becomes 0, and failed conversions give 0 as well.
         */
        val unsignedIntType: JGONodeAttributeValueType<Int> =
            IntType.mapped { it.coerceAtLeast(0) }

        /**
         * withDefault runs first, so NaN, infinite or unconvertible input falls back to 0.0
         * instead of DoubleType's NaN.
         */
        val finiteDoubleType: JGONodeAttributeValueType<Double> =
            DoubleType.withDefault(0.0).withConstraint { it.isFinite() }

        val finiteFloatType: JGONodeAttributeValueType<Float> =
            FloatType.withDefault(0f).withConstraint { it.isFinite() }

        /**
         * Clamping runs after the finiteness check, so -2.5 becomes 0.0 and infinity becomes 0.0
         * through the default.
         */
        val unsignedDoubleType: JGONodeAttributeValueType<Double> =
            finiteDoubleType.mapped { it.coerceAtLeast(0.0) }

        val unsignedFloatType: JGONodeAttributeValueType<Float> =
            finiteFloatType.mapped { it.coerceAtLeast(0f) }

        /**
         * A null bound leaves that side open, and coerceIn throws if minimumValue exceeds
         * maximumValue. Because mapped also transforms the default, a default outside the range is
         * clamped too. With bounds 0 and 1 and default 0.5, 3.0 gives 1.0, -1.0 gives 0.0, and NaN
         * gives 0.5.
         */
        fun doubleWithinRange(
            minimumValue: Double?,
            maximumValue: Double?,
            defaultValue: Double
        ): JGONodeAttributeValueType<Double> {
            return finiteDoubleType
                .withDefaultValue(defaultValue)
                .mapped { it.coerceIn(minimumValue, maximumValue) }
        }
    }
}
