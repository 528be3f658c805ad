package com.calreren.sdk.monitor

import com.calreren.sdk.box.VariableRepository

/** The scripts' view of the variables (the container's variableFunction); filterRead reads their read state. */
class MonitorHub(val repository: VariableRepository)
