package com.calreren.sdk.actiondata

import android.Manifest
import android.content.pm.PackageManager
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
}
