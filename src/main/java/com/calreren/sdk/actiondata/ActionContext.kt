package com.calreren.sdk.actiondata

import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.util.JGOTypeConverter

/**
 * Bundles the services the actions use. It holds those of the actions in the build so far; the
 * others (scene stack, renderers, dialogs, intents, reports, scanners, ...) join with their actions.
 */
class ActionContext(
    val logger: AppLogger,
    val localeManager: LocaleManager,
    val variableRepository: VariableRepository,
    val variableMonitor: JGOVariableMonitor,
    val actionParser: ActionParser,
    val typeConverter: JGOTypeConverter,
)
