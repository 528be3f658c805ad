package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.report.JGOReportEventType
import ff.I
import ne.a0

abstract class JGOAbstractScanAction(val actionParams: ActionParams) : Action {
    abstract fun getPlaceholder(): String?
    abstract fun getPlaceholderIndex(): Int

    /**
     * Builds an action from the parameters after the placeholder index, with the placeholder
     * replaced by the scan result, and executes it.
     */
    suspend fun doSubsequentAction(context: ActionContext, scanResult: String?) {
        // A null scan result skips logging, parsing and execution, so nothing runs.
        val subsequentAction = scanResult?.let {
            context.report.log(JGOReportEventType.SCAN, "scanResult= $it")
            context.actionParser.parse(
                actionParams.block,
                JGOActionModel(
                    actionParams.model.values
                        .a0(getPlaceholderIndex())
                        .mapNotNull {
                            // Only String values are compared with the placeholder, ignoring case;
                            // other values pass through unchanged, and null entries are dropped by
                            // mapNotNull.
                            if (it is String && it.I(getPlaceholder(), ignoreCase = true)) {
                                scanResult
                            } else {
                                it
                            }
                        }
                ),
                actionParams.scene
            )
        }
        // The parsed action can be null, in which case nothing runs.
        if (subsequentAction != null) {
            context.logger.debug("JGOAbstractScanAction", null) {
                "Executing subsequent action $subsequentAction..."
            }
            subsequentAction.execute(context)
        }
    }
}
