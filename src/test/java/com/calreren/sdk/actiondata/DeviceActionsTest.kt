package com.calreren.sdk.actiondata

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.calreren.sdk.integration.oasis.OasisConstants
import com.calreren.sdk.integration.oasis.RadioBluetoothService
import com.calreren.sdk.network.models.JGOBeaconConfig
import com.calreren.sdk.network.models.JGOFencesResponseModel
import com.calreren.sdk.util.ByteUtils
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

    /** The lobby and bar beacons are configured; the radio hears the bar's, another beacon and a non-UID frame. */
    private fun beacons() {
        grantPermissions(*(if (android.os.Build.VERSION.SDK_INT >= 31) arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)))
        fixture.fences.fences.emit(JGOFencesResponseModel(listOf(
            JGOBeaconConfig("b1", "lobby", "00112233445566778899", "000000000001"),
            JGOBeaconConfig("b2", "bar", "00112233445566778899", "000000000002"))))
        fun frame(hex: String) = RadioBluetoothService.Received(mapOf(OasisConstants.SERVICE_UUID to ByteUtils.decode(hex)!!))
        fixture.radio += listOf(frame("00ee00112233445566778899ffffffffffff"), frame("10ee0001"), frame("00ee00112233445566778899000000000002"))
    }

    private fun grantPermissions(vararg names: String) = shadowOf(fixture.app).grantPermissions(*names)

    @Test fun scanForBeaconFindsTheConfiguredBeaconAndReportsIt() {
        beacons()
        assertEquals(mapOf("found" to true, "reported" to true), fixture.result(fixture.data("SCAN_FOR_BEACON", "b2", "Looking", 0.5)!!))
        assertEquals(listOf("scannedBeacon label=b2 connected=true sceneId=home"), fixture.requests)
    }

    @Test fun scanForBeaconsGivesTheNamesOfTheConfiguredBeaconsHeardAndReportsThem() {
        beacons()
        assertEquals(mapOf("reported" to listOf("bar"), "found" to listOf("bar")), fixture.result(fixture.data("SCAN_FOR_BEACONS", "Looking", 0.2)!!))
        assertEquals(listOf("scannedBeacon label=bar connected=true sceneId=home"), fixture.requests)
        assertEquals(emptyList<String>(), fixture.context.loading.state.value)
    }

    @Test fun cardScanRunsItsFollowUpActionWithTheTextReadOnTheCard() {
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        fixture.settings.username = "ann"
        fixture.cardText += listOf("PLAYERS CLUB", "No 4417 2290")

        fixture.run(fixture.data("CARD_SCAN", "\\d{4} \\d{4}", "SET_VARIABLE", "environment", "card", "SCAN_VALUE")!!)

        assertEquals("4417 2290", fixture.repository.getVariable("card")!!.value)
    }
}
