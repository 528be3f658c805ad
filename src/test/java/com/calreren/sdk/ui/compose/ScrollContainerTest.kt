package com.calreren.sdk.ui.compose

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.ContainerBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import kotlin.math.roundToInt

/** Container boxes (BOX, NON_SCROLLING_BOX) drawn by the program's renderer (CalrerenLayoutBox): scrolling and the pull trigger. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScrollContainerTest {
    private lateinit var fixture: ActionFixture

    @After fun close() = fixture.close()

    private val density get() = fixture.screen.resources.displayMetrics.density

    /** Where the text [text] is drawn in the screen's content, in dp: its top. */
    private fun top(text: String): Int {
        val node = fixture.main.nodes().single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        return (node.positionInRoot.y / density).roundToInt()
    }

    /** A [type] box "[id]" at [top], 200 by 100, holding a text at its top and one 300 dp down ([id]1, [id]2), then [more] children. */
    private fun container(type: String, id: String, top: Int, more: String = "") =
        """{"type": "$type", "id": "$id", "top": $top, "width": 200, "height": 100, "children": [
            {"type": "text", "text": "${id}1", "width": 100, "height": 20}, {"type": "text", "text": "${id}2", "top": 300, "width": 100, "height": 20}$more]}"""

    @Test fun aBoxScrollsItsContentAndANonScrollingBoxDoesNot() {
        fixture = ActionFixture(home = container("box", "list", 0) + "," + container("non_scrolling_box", "still", 150))
        fixture.idle(50)
        val before = listOf(top("list2"), top("still2"))

        // every view that offers scrolling is scrolled 50 dp down (the scene's root box too, whose content fits it)
        fixture.main.nodes().mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy) }.forEach { it.action!!(0f, 50 * density) }
        fixture.idle(50)

        assertEquals(listOf(before[0] - 50, before[1]), listOf(top("list2"), top("still2")))
        assertEquals(50f, (fixture.box("list") as ContainerBox).scrollOffsetY.value, 0.5f)
    }

    @Test fun pullingABoxWithAPullBoxDownRunsThePullBoxsAction() {
        fixture = ActionFixture(home = container("box", "list", 0,
            """, {"type": "pull", "primaryAction": ["SET_VARIABLE", "environment", "pulled", "yes"]}"""))
        fixture.idle(50)

        // a finger drags 300 dp down the box, in steps of a frame, and lifts (the pull-to-refresh's gesture)
        val view = fixture.screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100 * density, (20 + 10 * step) * density, 0)
            .also { view.dispatchTouchEvent(it); it.recycle(); fixture.idle(16) }
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..30).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 30)

        fixture.until { fixture.repository.getVariable("pulled")?.value == "yes" }
    }
}
