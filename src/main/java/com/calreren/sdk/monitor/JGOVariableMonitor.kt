package com.calreren.sdk.monitor

/** Watches the app's variables; the actions set their values through it. */
class JGOVariableMonitor {
    /** Sets [value], makes what read the variable evaluate again and stamps the update time. */
    fun updateValue(variable: Variable, value: Any?) {
        variable.setValue(value, true, true)
    }
}
