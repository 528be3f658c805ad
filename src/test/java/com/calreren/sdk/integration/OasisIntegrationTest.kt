package com.calreren.sdk.integration

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.integration.oasis.OasisConstants
import com.calreren.sdk.integration.oasis.OasisServer
import com.calreren.sdk.integration.oasis.RadioBluetoothService
import com.calreren.sdk.util.ByteUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Oasis integration through the program's extensions: a web message "oasis_connect" pairs the
 * app with the nearest beacon (the stand-in radio's advertisements) at the partner's API (the
 * stand-in, OASIS_API_URL in the globals), and the content is told each state ("oasisStatus").
 */
@RunWith(RobolectricTestRunner::class)
class OasisIntegrationTest {
    private val fixture = ActionFixture()
    private val oasis = OasisServer()
    /** Each status the content was told, in order. */
    private val statuses = CopyOnWriteArrayList<Any?>()

    init {
        File(fixture.content, "localeMessages.json").writeText("""{"success": true, "data": {"last_modified": 1700000000, "messages": {
            "OASIS_API_URL": "${oasis.url}/mobileconnect", "OASIS_SCAN_DURATION": "1", "OASIS_SESSION_REFRESH_INTERVAL": "1",
            "OASIS_WAIT_TIMEOUT": "1"}}}""")
        runBlocking { fixture.program.localeMessagesDownloader.fetchMessages() }
        // the session polls go to the content server's submit, which passes them on to the partner
        fixture.server.submitRelay = { oasis.answer(it) }
        fixture.repository.allVariables.subscribe { if (it.name == "oasisStatus") statuses += it.value }
    }

    @After fun stop() = oasis.stop()

    private fun beacon(instance: String, rssi: Int) = RadioBluetoothService.Received(
        mapOf(OasisConstants.SERVICE_UUID to ByteUtils.decode("00ee00112233445566778899$instance")!!), rssi)

    private fun connect() = fixture.program.extensions.onWebMessage(mapOf("action" to "oasis_connect", "playerId" to "p7"))

    private fun status() = fixture.repository.getVariable("oasisStatus")?.value

    /** Waits until the content holds [status] and its subscriber has been told it too. */
    private fun awaitStatus(status: String) = fixture.until { status() == status && statuses.lastOrNull() == status }

    private fun actions() = oasis.posted.map { it.fields["action"] }

    @Test fun theNearestBeaconInRangeIsPairedAndTheContentIsToldItIsConnected() {
        fixture.radio += listOf(beacon("000000000001", -80), beacon("000000000002", -60))
        connect()
        awaitStatus("connected")

        val pairing = oasis.posted.single { it.fields["action"] == "connect_pairdevice" }
        assertEquals("/mobileconnect", pairing.path)
        assertEquals(mapOf("action" to "connect_pairdevice", "playerId" to "p7", "pairingcode" to "00112233445566778899000000000002"), pairing.fields)
        assertEquals(listOf("scanning", "connecting", "connected"), statuses.take(3))
        // the device id is set just after the status, on the connection's thread
        fixture.until { fixture.repository.getVariable("oasisDeviceId")?.value != null }
        assertEquals("00112233445566778899000000000002", fixture.repository.getVariable("oasisDeviceId")?.value)
    }

    @Test fun theSessionEndsWhenTheSlotEndsItOrThePlayerWalksAwayAndNoBeaconNearEnoughConnectsNothing() {
        // the slot ends the session: the next poll answers 202
        fixture.radio += beacon("000000000001", -60)
        connect()
        awaitStatus("connected")
        oasis.endSession(oasis.session("00112233445566778899000000000001")!!)
        awaitStatus("inactive")
        assertEquals(listOf("connect_pairdevice", "connect_getcurrentsessioninfo"), actions().distinct())

        // the player walks away: the beacon below the disconnect threshold for the scan duration and the wait timeout
        connect()
        awaitStatus("connected")
        val sessionId = oasis.session("00112233445566778899000000000001")
        fixture.radio[0] = beacon("000000000001", -95)
        awaitStatus("disconnected")
        assertEquals(mapOf("action" to "connect_endsession", "sessionID" to sessionId, "isPlayerOutOfRange" to "true"),
            oasis.posted.last { it.fields["action"] == "connect_endsession" }.fields)
        assertEquals(listOf("walkaway", "disconnecting", "disconnected"), statuses.takeLast(3))

        // a beacon below the connect threshold pairs nothing
        fixture.radio[0] = beacon("000000000001", -75)
        connect()
        awaitStatus("scan_timeout")
        assertEquals(2, actions().count { it == "connect_pairdevice" })
    }
}
