package com.calreren.sdk.monitor

/** A scene variable with ENV scope is keyed as an environment variable, whatever its source. */
enum class JGOVariableScope { SCENE, ENV }
