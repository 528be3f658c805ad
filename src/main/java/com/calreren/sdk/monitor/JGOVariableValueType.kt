package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource
import kotlinx.serialization.Serializable

/** The declared types of script variables. */
object JGOVariableValueType {
    @Serializable(with = NameSerializer::class)
    enum class Name(val jsonName: String) {
        BOOLEAN("boolean"), NUMBER("number"), STRING("string"), DATE("date"), CURRENCY("currency"), OBJECT("object"), DYNAMIC("dynamic");

        /** The type object; a getter, so the type objects may refer back to their names. */
        val type: VariableValue
            get() = when (this) {
                BOOLEAN -> BooleanType
                NUMBER -> NumberType
                STRING -> StringType
                DATE -> DateType
                CURRENCY -> CurrencyType
                OBJECT -> ObjectType
                DYNAMIC -> DynamicType
            }

        companion object {
            /** An unknown name reads as STRING, the type of a variable that declares none. */
            fun fromJsonName(jsonName: String): Name = entries.firstOrNull { it.jsonName == jsonName } ?: STRING
        }
    }

    /** No declared type: a variable SET_VARIABLE creates holds whatever it is given. */
    object DynamicType : VariableValue() {
        override val name = Name.DYNAMIC
        override fun parseValue(value: Any?, context: EvaluationContext) = value
        override fun readValue(timeSource: TimeSource) = null
    }
}
