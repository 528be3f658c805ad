package com.calreren.sdk.android

import android.hardware.Sensor
import android.hardware.SensorManager
import com.calreren.sdk.actiondata.ActionFixture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class DeviceFeaturesTest {
    private val fixture = ActionFixture(home = """{"type": "shake", "id": "shaker", "primaryAction": ["SET_VARIABLE", "environment", "shaken", "yes"]}""")
    private val sensors = fixture.app.getSystemService(SensorManager::class.java)
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    init {
        // the device has an accelerometer; the app, shown again, listens to it
        shadowOf(sensors).addSensor(accelerometer)
        fixture.main.controller.pause().resume()
    }

    /** The accelerometer reads [z] m/s² straight down. */
    private fun read(z: Float) = shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, z)).setTimestamp(0).build(),
    )

    /** How many times the shake box's action ran, once the queue has run what was enqueued. */
    private fun shakes(): Int {
        fixture.run()
        return fixture.history.entries().count { it.startsWith("SET_VARIABLE>mVarName=shaken") }
    }

    @Test fun aShakeRunsTheShakeBoxsAction() {
        read(25f)

        assertEquals(1, shakes())
        assertEquals("yes", fixture.repository.getVariable("shaken")!!.value)
    }

    @Test fun onlyASharpChangeShakesAndAtMostOnceIn2Seconds() {
        // held still at 21 m/s²: the first change (11.2) is under the threshold and then fades
        repeat(20) { read(21f) }
        assertEquals(0, shakes())

        read(40f)
        // another shake at once is dropped
        read(60f)
        assertEquals(1, shakes())

        // 2 s on (the wall clock's), a sharp drop shakes as well
        Thread.sleep(2_000)
        read(0f)
        assertEquals(2, shakes())
    }
}
