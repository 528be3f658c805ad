/*
 * Scans a card with the camera, matching the regex given as the first argument, and passes the
 * result to the inherited follow-up step. An inactive session, a missing pattern or a denied
 * permission ends it early.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.JGOAppPermission

internal class JGOADCardScan(private val args: ActionParams) : JGOAbstractScanAction(args) {
    override val placeholder = "scan_value"
    override val placeholderIndex = 2

    override suspend fun perform(ac: ActionContext) {
        if (!ac.session.isActive()) return
        val regexString = args[0].asString() ?: return
        // An invalid pattern string makes Regex throw here.
        val regex = Regex(regexString)
        if (!ac.permissions.isGranted(JGOAppPermission.CAMERA)) {
            ac.logger.error("JGOADQRScan") { "Missing camera permission" }
            return
        }

        val result = ac.cardScanner.scan(regex)
        doSubsequentAction(ac, result)
    }

    override fun toString(): String = JGOActionType.CARD_SCAN.name
}
