/*
 * Scans hand their result to doSubsequentAction, which turns part of this action's own parameters
 * into a new action and runs it with the same context. From the stored model values, it keeps
 * those from placeholderIndex onward and puts the scan result in place of any string equal to the
 * placeholder. The box and cause type pass through unchanged.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.report.JGOReportEventType

abstract class JGOAbstractScanAction(val actionParams: ActionParams) : Action {
    abstract val placeholder: String?
    abstract val placeholderIndex: Int

    /**
     * Builds an action from the parameters after the placeholder index, with the placeholder
     * replaced by the scan result, and executes it.
     */
    suspend fun doSubsequentAction(context: ActionContext, scanResult: String?) {
        // A null scan result yields no subsequent action, so nothing is logged, parsed or
        // performed.
        val subsequentAction = scanResult?.let {
            context.reports.logInfo(JGOReportEventType.SCAN, "scanResult= $it")
            // Example: values [a, b, "SCAN", x], placeholderIndex 2, placeholder "scan", result
            // "42" give [42, x]; the first placeholderIndex values are dropped and mapNotNull also
            // drops any null value.
            context.actionParser.parse(
                actionParams.box,
                JGOActionModel(
                    actionParams.model.values
                        .drop(placeholderIndex)
                        .mapNotNull {
                            // The match ignores case, and only String values are compared, so
                            // other value types pass through as they are.
                            if (it is String && it.equals(placeholder, ignoreCase = true)) {
                                scanResult
                            } else {
                                it
                            }
                        }
                ),
                actionParams.causeType
            )
        }
        if (subsequentAction != null) {
            context.logger.debug("JGOAbstractScanAction", null) {
                "Executing subsequent action $subsequentAction..."
            }
            subsequentAction.perform(context)
        }
    }
}
