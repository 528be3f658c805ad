/*
 * Tests the pager box by starting an ActionFixture whose start scene holds a pager of 300 by 200
 * pages. Each test waits for the first page's text, then turns pages in one of two ways: through
 * the pager's ScrollToIndex semantics action, as a user would, or by running SET_LAYER_PROPERTY
 * data through the fixture, as the program would. It then checks both the drawn text and the box's
 * currentPageIndex. Every test must call show before any helper runs, and close releases the
 * fixture afterwards.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.semantics.SemanticsActions
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.PagerBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The pager box, drawn by the program's renderer (CalrerenBox) on the main screen. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PagerBoxTest {
    /**
     * Set only by show; close throws if a test never called it, because a lateinit property is
     * read before it is set.
     */
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON). */
    private fun show(children: String) {
        fixture = ActionFixture(home = children)
    }

    @After fun close() = fixture.close()

    private fun nodes() = fixture.main.nodes()

    private fun texts() = fixture.main.texts()

    /**
     * Each page is a pager-sized box holding one text at 10, 10, so texts() names the page that is
     * laid out.
     */
    private fun page(text: String) =
        """{"type": "box", "width": 300, "height": 200, "children": [{"type": "text", "text": "$text", "left": 10, "top": 10, "width": 100}]}"""

    @Test fun aPagerShowsItsFirstPageAndTurningItShowsTheNextAndMakesItTheBoxsPageAndTheProgramTurnsItBack() {
        show("""{"type": "pager", "id": "pages", "left": 20, "top": 40, "width": 300, "height": 200, "children": [${page("First")}, ${page("Second")}]}""")
        // the pager lays its pages out as it is measured, at times after some real time
        fixture.until({ fixture.idle(16) }) { texts().isNotEmpty() }
        assertEquals(listOf("First"), texts())

        // The only node offering ScrollToIndex is the pager; index 1 asks for the second page, and
        // the 500 ms idle lets the paged scroll settle.
        nodes().single { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(1)
        fixture.idle(500)

        val pager = fixture.box("pages") as PagerBox
        assertEquals(listOf("Second"), texts())
        // The turn by gesture is written back into the box's property, not only drawn.
        assertEquals(1, pager.currentPageIndex.cachedValue)

        // the program sets the box's page: the pager turns back to it
        fixture.run(fixture.data("SET_LAYER_PROPERTY", pager, "currentPageIndex", 0)!!)
        fixture.idle(500)

        assertEquals(listOf("First"), texts())
    }

    @Test fun theProgramTurnsThePagerToAPageByItsIdAndAnIndexBeyondItsPagesChangesNothing() {
        show("""{"type": "pager", "id": "pages", "width": 300, "height": 200, "children": [${page("First")}, {"type": "box", "id": "last", "children": [{"type": "text", "text": "Last", "width": 100}]}]}""")
        fixture.until({ fixture.idle(16) }) { texts().isNotEmpty() }
        val pager = fixture.box("pages") as PagerBox

        // "last" is the second child's id, so currentPage picks page 1; the -5 index, run after
        // it, is outside 0..1.
        fixture.run(fixture.data("SET_LAYER_PROPERTY", pager, "currentPage", "last")!!, fixture.data("SET_LAYER_PROPERTY", pager, "currentPageIndex", -5)!!)
        fixture.idle(500)

        assertEquals(listOf("Last"), texts())
        // Still 1, so the out-of-range index was ignored, not clamped to page 0.
        assertEquals(1, pager.currentPageIndex.cachedValue)
    }
}
