package com.calreren.sdk.infra

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.util.EventChannel

/** The locale manager's property as its observers ([LocaleObservable]) follow it: [locale] tells each new setting of the "locale" variable. */
class LocaleProperties(variables: VariableRepository) {
    @JvmField
    val locale = EventChannel<Variable>()

    init {
        variables.envVariables.subscribe { if (it.name == "locale") locale.emit(it) }
    }
}
