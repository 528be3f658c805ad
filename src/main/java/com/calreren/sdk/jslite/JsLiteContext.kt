package com.calreren.sdk.jslite

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.parsers.ParserContext

/** The app's variables as script names: a bare name reads the environment variable of that name. */
class JsLiteContext(val variableRepository: VariableRepository) : JsLookup {
    override fun lookupGlobal(context: ParserContext, name: String): Any? =
        (variableRepository.getVariable(name) ?: JsLookup.notFound(name, context)).evaluate(context)
}
