package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.ValueConversions

/**
 * Value type for node attributes: parses raw values, encodes them back, and carries a default.
 */
interface AttributeValueType {
    val default: Any?

    /** The value in this type, or null when it cannot be converted. */
    fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any?

    /** A value that fails to convert gives the default. */
    fun encode(
        value: Any?,
        typeConverter: JGOTypeConverter,
        context: ParserContext = ParserContext.DEFAULT
    ): Any? = parse(value, typeConverter, context) ?: default

    fun getSchema(): DelegatingValueType = DelegatingValueType(this)

    /**
     * Combined with validate and map to build the types in the companion.
     */
    fun withDefault(value: Any?): TransformedValueType = TransformedValueType(this, value, 2)

    /** Values the predicate rejects fail to convert, so they give the default. */
    fun validate(predicate: (Any) -> Boolean): TransformedValueType = TransformedValueType(this, predicate, 0)

    /** Converted values and the default pass through [transform]. */
    fun map(transform: (Any) -> Any?): TransformedValueType = TransformedValueType(this, transform, 1)

    object StringType : AttributeValueType {
        override val default: Any? get() = null

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? =
            typeConverter.toDisplayString(value)
    }

    object IntType : AttributeValueType {
        override val default: Any? get() = 0

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? =
            ValueConversions.toIntOrNull(value)
    }

    /**
     * NaN marks a failed conversion; the finite variants below replace it with 0.
     */
    object FloatType : AttributeValueType {
        override val default: Any? get() = Float.NaN

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? =
            ValueConversions.toFloatOrNull(value)
    }

    object DoubleType : AttributeValueType {
        override val default: Any? get() = Double.NaN

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? =
            ValueConversions.toDoubleOrNull(value)
    }

    object BooleanType : AttributeValueType {
        override val default: Any? get() = false

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? =
            ValueConversions.toBooleanOrNull(value)
    }

    /** A box, or null. */
    object BoxType : AttributeValueType {
        override val default: Any? get() = null

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? = value as? Box
    }

    /** Any value, unchanged; the default is null. */
    object AnyType : AttributeValueType {
        override val default: Any? get() = null

        override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Any? = value
    }

    companion object {
        /**
         * Negative ints are raised to 0, e.g. -5 becomes 0; failures give 0 as well.
         */
        val uIntType: AttributeValueType = IntType.map { (it as Int).coerceAtLeast(0) }

        /**
         * NaN and infinities are rejected and become 0.0.
         */
        val finiteDoubleType: AttributeValueType = DoubleType.withDefault(0.0).validate { (it as Double).isFinite() }

        val finiteFloatType: AttributeValueType = FloatType.withDefault(0.0f).validate { (it as Float).isFinite() }

        /**
         * Built on finiteDoubleType, so -3.5, NaN and infinity all become 0.0.
         */
        val uDoubleType: AttributeValueType = finiteDoubleType.map { (it as Double).coerceAtLeast(0.0) }

        val uFloatType: AttributeValueType = finiteFloatType.map { (it as Float).coerceAtLeast(0f) }

        val unitIntervalFloatType: AttributeValueType = finiteFloatType.map { (it as Float).coerceIn(0f, 1f) }

        /** Sizes and positions of the layout: finite and never negative. */
        val layoutDimensionType: AttributeValueType = finiteFloatType.map { (it as Float).coerceAtLeast(0f) }

        /**
         * A null bound leaves that side open. The default is set before mapping so it is clamped
         * too: with range 0 to 1 and default 2, a failed or non-finite input gives 1.
         */
        fun doubleWithinRange(min: Double?, max: Double?, defaultValue: Double): AttributeValueType =
            finiteDoubleType.withDefault(defaultValue).map { (it as Double).coerceIn(min, max) }

        /**
         * Unlike doubleWithinRange, the default is fixed at 0.0f.
         */
        fun floatWithinRange(min: Float?, max: Float?): AttributeValueType =
            finiteFloatType.withDefault(0.0f).map { (it as Float).coerceIn(min, max) }
    }
}
