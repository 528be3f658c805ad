package com.calreren.sdk.monitor

/** Where a variable's value comes from; its name is part of the variable's key ("score.ENV"). */
enum class JGOVariableSource { ENV, SERVER, CONTENT, NONE }
