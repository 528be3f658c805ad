package com.calreren.sdk.monitor

import kotlinx.serialization.Serializable

/** The declared types of script variables. */
object JGOVariableValueType {
    @Serializable(with = NameSerializer::class)
    enum class Name(val jsonName: String) {
        BOOLEAN("boolean"), NUMBER("number"), STRING("string"), DATE("date"), CURRENCY("currency"), OBJECT("object");

        /** The type object; a getter, so the type objects may refer back to their names. */
        val type: VariableValue
            get() = when (this) {
                BOOLEAN -> BooleanType
                NUMBER -> NumberType
                STRING -> StringType
                DATE -> DateType
                CURRENCY -> CurrencyType
                OBJECT -> ObjectType
            }

        companion object {
            /** An unknown name reads as STRING, the type of a variable that declares none. */
            fun fromJsonName(jsonName: String): Name = entries.firstOrNull { it.jsonName == jsonName } ?: STRING
        }
    }
}
