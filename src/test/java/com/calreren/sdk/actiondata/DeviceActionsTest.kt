/*
 * Runs actions that depend on device hardware, permissions and window settings, and checks their
 * effects. Robolectric shadows stand in for the system: they grant or deny permissions, switch on
 * Bluetooth and location providers, and answer permission requests. Test input is queued on the
 * fixture as camera frames, radio frames and card text. The beacons helper must run before a
 * beacon scan: it enables the hardware, writes fences.json into the content directory, refreshes
 * the downloader until both beacons are stored, and queues three frames. beaconReports then reads
 * the scans posted to the content server.
 */
package com.calreren.sdk.actiondata

import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import java.io.File
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.calreren.sdk.integration.oasis.OasisConstants
import com.calreren.sdk.integration.oasis.RadioBluetoothService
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
                // Returns a denial for every requested permission through the activity's callback,
                // as the system would after the user refuses.
                fixture.screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(asked.size) { PackageManager.PERMISSION_DENIED })
            }
        }

        // "camera" maps to CAMERA and "Location", as written, maps to fine location. "teleport"
        // adds no permission and only logs a warning.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), asked)
        assertEquals(listOf("warn Unknown service: teleport"), fixture.logged.filter { it.startsWith("warn") })
    }

    @Test fun maximizeBrightnessRaisesTheWindowAndKeepsTheLevelItFound() {
        // Seeds a known level of 0.4 so the test can tell the raised value apart from the saved
        // one.
        fixture.screen.window.attributes = fixture.screen.window.attributes.apply { screenBrightness = 0.4f }

        fixture.run(fixture.data("MAXIMIZE_BRIGHTNESS")!!)

        assertEquals(1f, fixture.screen.window.attributes.screenBrightness)
        // The level found before the raise is kept in the settings.
        assertEquals(0.4f, fixture.settings.origBrightness)
    }

    @Test fun qrScanRunsItsFollowUpActionWithTheCodeItRead() {
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        val code = QRCodeWriter().encode("TICKET-42", BarcodeFormat.QR_CODE, 120, 120)
        // The pixel array is row-major, so index it maps to x = it % 120 and y = it / 120; index
        // 121, for example, is x 1, y 1. A set bit of the matrix becomes a black pixel.
        fixture.camera += CameraQrScanner.Frame(120, 120, IntArray(120 * 120) { if (code[it % 120, it / 120]) Color.BLACK else Color.WHITE })

        // The QR_SCAN_VALUE argument stands for the decoded text, so the follow-up SET_VARIABLE
        // stores TICKET-42 under ticket.
        fixture.run(fixture.data("QR_SCAN", "SET_VARIABLE", "environment", "ticket", "QR_SCAN_VALUE")!!)

        assertEquals("TICKET-42", fixture.repository.getVariable("ticket")!!.value)
    }

    /** The lobby and bar beacons are configured; the radio hears the bar's, another beacon and a non-UID frame. */
    private fun beacons() {
        // the device has Bluetooth LE, switched on
        shadowOf(fixture.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // and location on
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach {
            shadowOf(fixture.app.getSystemService(LocationManager::class.java)).setProviderEnabled(it, true)
        }
        // From API 31 the scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; below that it needs
        // fine location.
        grantPermissions(*(if (android.os.Build.VERSION.SDK_INT >= 31) arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)))
        // The two beacons share a namespace and differ only in instance, 000000000001 for lobby
        // and 000000000002 for bar.
        File(fixture.content, "fences.json").writeText("""{"success": true, "data": {"beacons": [
            {"id": "b1", "name": "lobby", "namespace": "00112233445566778899", "instance": "000000000001"},
            {"id": "b2", "name": "bar", "namespace": "00112233445566778899", "instance": "000000000002"}]}}""")
        fixture.program.fencesDownloader.refresh()
        // The refresh runs off the test thread, so the test waits until both beacons are stored
        // before queueing frames.
        fixture.until { fixture.program.beaconConfigRepository.getBeacons().size == 2 }
        // Each frame carries the decoded hex as service data under the Oasis service UUID.
        fun frame(hex: String) = RadioBluetoothService.Received(mapOf(OasisConstants.SERVICE_UUID to ByteUtils.decode(hex)!!))
        // The first and third frames carry the configured namespace; only the third ends in bar's
        // instance, 000000000002, and the first ends in ffffffffffff.
        fixture.radio += listOf(frame("00ee00112233445566778899ffffffffffff"), frame("10ee0001"), frame("00ee00112233445566778899000000000002"))
    }

    /** The beacon scans the content server was told of. */
    private fun beaconReports() = fixture.server.posted.filter { it.path == "/v2/scannedBeacon" }.map { it.params }

    private fun grantPermissions(vararg names: String) = shadowOf(fixture.app).grantPermissions(*names)

    @Test fun scanForBeaconFindsTheConfiguredBeaconAndReportsIt() {
        beacons()
        // SCAN_FOR_BEACON looks for the id b2. Its report uses that id as the label and names the
        // current scene, home.
        assertEquals(mapOf("found" to true, "reported" to true), fixture.result(fixture.data("SCAN_FOR_BEACON", "b2", "Looking", 0.5)!!))
        assertEquals(listOf(mapOf("label" to "b2", "connected" to "true", "sceneId" to "home")), beaconReports())
    }

    @Test fun scanForBeaconsGivesTheNamesOfTheConfiguredBeaconsHeardAndReportsThem() {
        beacons()
        // SCAN_FOR_BEACONS returns names rather than ids, and only bar matches a configured
        // beacon.
        assertEquals(mapOf("reported" to listOf("bar"), "found" to listOf("bar")), fixture.result(fixture.data("SCAN_FOR_BEACONS", "Looking", 0.2)!!))
        assertEquals(listOf(mapOf("label" to "bar", "connected" to "true", "sceneId" to "home")), beaconReports())
        // Once the scan ends, the loading indicator's list is empty again.
        assertEquals(emptyList<String>(), fixture.context.loading.state.value)
    }

    @Test fun withoutTheBluetoothPermissionOrWithLocationOffTheBeaconScansFindAndReportNothing() {
        beacons()
        val none = mapOf("found" to false, "reported" to false)
        // With the scan permissions denied, the single-beacon scan finds nothing.
        shadowOf(fixture.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        assertEquals(none, fixture.result(fixture.data("SCAN_FOR_BEACON", "b2", "Looking", 0.5)!!))

        // location on the network alone is off: high accuracy is needed
        grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // GPS off leaves only the network provider on.
        shadowOf(fixture.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(none, fixture.result(fixture.data("SCAN_FOR_BEACON", "b2", "Looking", 0.5)!!))
        assertEquals(mapOf("reported" to emptyList<String>(), "found" to emptyList<String>()), fixture.result(fixture.data("SCAN_FOR_BEACONS", "Looking", 0.2)!!))
        // None of the failed scans posted a report.
        assertEquals(emptyList<Map<String, String>>(), beaconReports())
    }

    @Test fun cardScanRunsItsFollowUpActionWithTheTextReadOnTheCard() {
        shadowOf(fixture.app).grantPermissions(Manifest.permission.CAMERA)
        fixture.settings.username = "ann"
        // The recognised card text comes as separate lines; only "No 4417 2290" holds a match.
        fixture.cardText += listOf("PLAYERS CLUB", "No 4417 2290")

        // The Kotlin escape gives the regex \d{4} \d{4}, which picks "4417 2290" out of its line.
        // SCAN_VALUE stands for that match.
        fixture.run(fixture.data("CARD_SCAN", "\\d{4} \\d{4}", "SET_VARIABLE", "environment", "card", "SCAN_VALUE")!!)

        assertEquals("4417 2290", fixture.repository.getVariable("card")!!.value)
    }
}
