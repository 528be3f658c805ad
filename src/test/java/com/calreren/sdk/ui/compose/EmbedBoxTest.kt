package com.calreren.sdk.ui.compose

import com.calreren.sdk.actiondata.ActionFixture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog

/**
 * The embed box, drawn by the program's renderer (CalrerenBox, JGOEmbedLayer) with what the app's
 * extensions give for its type; the app is built with no extension that gives an embed.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EmbedBoxTest {
    private val fixture = ActionFixture(home = """{"type": "embed", "id": "gift", "embedType": "egiftify", "width": 100, "height": 50}""")

    @After fun close() = fixture.close()

    /** What the embed box's renderer logged, since the program started (it logs as the start scene shows). */
    private fun logged() = ShadowLog.getLogs().filter { it.tag == "JGOEmbedLayer" }.map { it.msg }

    @Test fun anEmbedTypeNoExtensionGivesIsLoggedAsUnsupported() {
        fixture.until { logged().isNotEmpty() }
        fixture.idle(100)

        assertEquals(listOf("Unsupported embed type: egiftify"), logged())
    }
}
