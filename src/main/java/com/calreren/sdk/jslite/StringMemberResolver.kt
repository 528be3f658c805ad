/*
 * Resolves the global name String and the members of a string receiver. Length is returned as a
 * number, and each method name yields a StringMethod bound to the receiver, with the id that its
 * call switches on. Unknown globals and non-string receivers go to notFound, while an unknown
 * member of a string gives null.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.parsers.ParserContext

internal object StringMemberResolver : JsLookup {
    override fun lookupGlobal(context: ParserContext, name: String): Any {
        // Only "String" is resolved here; any other name goes to notFound.
        return when (name) {
            "String" -> JsBuiltinFunction.STRING
            else -> JsLookup.notFound(name, context)
        }
    }

    /**
     * slice and substring share id 0, so both count negative arguments from the end and clamp them
     * to the string's bounds.
     */
    override fun lookupProperty(value: Any?, token: String, context: ParserContext): Any? {
        // Values that are not strings go through notFound instead of being cast.
        val receivingString = value as? String ?: JsLookup.notFound(token, context)
        // length is answered as a plain value before the dispatch, so it is read without a call.
        if (token == "length") return receivingString.length
        return when (token) {
            "trim" -> StringMethod(receiver = receivingString, methodId = 4)
            "trimStart" -> StringMethod(receiver = receivingString, methodId = 5)
            "trimEnd" -> StringMethod(receiver = receivingString, methodId = 6)
            "startsWith" -> StringMethod(receiver = receivingString, methodId = 7)
            "endsWith" -> StringMethod(receiver = receivingString, methodId = 8)
            "indexOf" -> StringMethod(receiver = receivingString, methodId = 9)
            "lastIndexOf" -> StringMethod(receiver = receivingString, methodId = 10)
            "includes" -> StringMethod(receiver = receivingString, methodId = 11)
            "padStart" -> StringMethod(receiver = receivingString, methodId = 12)
            "padEnd" -> StringMethod(receiver = receivingString, methodId = 13)
            "replace" -> StringMethod(receiver = receivingString, methodId = 14)
            "replaceAll" -> StringMethod(receiver = receivingString, methodId = 15)
            "slice", "substring" -> StringMethod(receiver = receivingString, methodId = 0)
            "split" -> StringMethod(receiver = receivingString, methodId = 1)
            "toLowerCase" -> StringMethod(receiver = receivingString, methodId = 2)
            "toUpperCase" -> StringMethod(receiver = receivingString, methodId = 3)
            else -> null
        }
    }
}
