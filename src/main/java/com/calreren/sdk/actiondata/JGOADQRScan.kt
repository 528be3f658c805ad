/*
 * Scans a QR code once the camera permission is granted and passes the result to
 * doSubsequentAction from JGOAbstractScanAction. A refused permission is logged and ends the
 * action without scanning.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.JGOAppPermission

class JGOADQRScan(params: ActionParams) : JGOAbstractScanAction(params) {

    override val placeholder: String
        get() = "qr_scan_value"

    override val placeholderIndex: Int
        get() = 1

    override suspend fun perform(ctx: ActionContext) {
        if (!ctx.permissions.request(JGOAppPermission.CAMERA)) {
            ctx.logger.info("JGOADQRScan", null) { "Missing camera permission" }
            return
        }

        doSubsequentAction(ctx, ctx.qrScanner.scan())
    }

    override fun toString(): String = "QR_SCAN"
}
