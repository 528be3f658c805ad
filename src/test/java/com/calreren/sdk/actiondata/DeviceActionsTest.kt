package com.calreren.sdk.actiondata

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceActionsTest {
    private val fixture = ActionFixture()

    @Test fun promptForServicesAsksOnceForThePermissionsOfTheNamedServices() {
        val asked = mutableListOf<String>()
        fixture.run(fixture.data("PROMPT_FOR_SERVICES", "camera,Location,teleport")!!) {
            // the user answers the request, denying all
            shadowOf(fixture.screen).lastRequestedPermission?.takeIf { asked.isEmpty() }?.let { request ->
                asked += request.requestedPermissions
                fixture.screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(asked.size) { PackageManager.PERMISSION_DENIED })
            }
        }

        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), asked)
        assertEquals(listOf("warn Unknown service: teleport"), fixture.logged.filter { it.startsWith("warn") })
    }

    @Test fun maximizeBrightnessRaisesTheWindowAndKeepsTheLevelItFound() {
        fixture.screen.window.attributes = fixture.screen.window.attributes.apply { screenBrightness = 0.4f }

        fixture.run(fixture.data("MAXIMIZE_BRIGHTNESS")!!)

        assertEquals(1f, fixture.screen.window.attributes.screenBrightness)
        assertEquals(0.4f, fixture.settings.origBrightness)
    }

    @Test fun qrScanRunsItsFollowUpActionWithTheCodeItRead() {
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        val code = QRCodeWriter().encode("TICKET-42", BarcodeFormat.QR_CODE, 120, 120)
        fixture.camera += CameraQrScanner.Frame(120, 120, IntArray(120 * 120) { if (code[it % 120, it / 120]) Color.BLACK else Color.WHITE })

        fixture.run(fixture.data("QR_SCAN", "SET_VARIABLE", "environment", "ticket", "QR_SCAN_VALUE")!!)

        assertEquals("TICKET-42", fixture.repository.getVariable("ticket")!!.value)
    }

    @Test fun cardScanRunsItsFollowUpActionWithTheTextReadOnTheCard() {
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        fixture.settings.username = "ann"
        fixture.cardText += listOf("PLAYERS CLUB", "No 4417 2290")

        fixture.run(fixture.data("CARD_SCAN", "\\d{4} \\d{4}", "SET_VARIABLE", "environment", "card", "SCAN_VALUE")!!)

        assertEquals("4417 2290", fixture.repository.getVariable("card")!!.value)
    }
}
