/*
 * Checks the actions that change which scene is shown: the root stack, include boxes, the tray,
 * logout and property switching. Each test runs the actions and then reads the fixture's stack,
 * scene root, include slot, tray or settings. The slot include box is looked up once and shared by
 * the tests that need it.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.ui.TrayController
import com.calreren.sdk.property.PropertyCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneActionsTest {
    private val fixture = ActionFixture()
    /**
     * The cast fails at construction if the slot box is not an include box.
     */
    private val slot = fixture.box("slot") as IncludeBox

    @Test fun replaceRootSceneShowsTheSceneOnTopOfTheStackOverTheHomeScene() {
        // The arguments are template, content and transition name; "slideLeft" maps to SLIDE_LEFT.
        fixture.run(fixture.data("NAV", "offer", "c7", "slideLeft")!!)

        val top = fixture.stack.topItem!!
        assertEquals(listOf(JGOSceneId("offer"), ContentId("c7"), JGOTransition.SLIDE_LEFT), listOf(top.templateId, top.contentId, top.transition))
        assertEquals(JGOSceneId("offer"), fixture.sceneRoot.currentScene!!.sceneId)
        // persisted, over the home scene
        val kept = Regex("\"sceneId\":\"(\\w+)\"").findAll(fixture.settings.sceneStack!!).map { it.groupValues[1] }.toList()
        assertEquals(listOf("home", "offer"), listOf(kept.first(), kept.last()))
    }

    @Test fun replaceIncludeShowsTheSceneInTheIncludeBox() {
        fixture.run(fixture.data("REPLACE_INCLUDE", "offer", "c7", null, slot)!!)

        assertEquals(listOf(JGOSceneId("offer"), ContentId("c7")), slot.getIncludedScene()!!.let { listOf(it.templateId, it.contentRef) })
    }

    @Test fun replaceParentSceneReplacesItsIncludesSceneOrElseTheRootScene() {
        // Run from the included scene's layout root, the action replaces the include's scene and
        // leaves the root scene as it was.
        fixture.run(fixture.data("REPLACE_PARENT_SCENE", "offer", box = slot.getIncludedScene()!!.layoutRoot!!)!!)
        assertEquals(JGOSceneId("offer"), slot.getIncludedScene()!!.templateId)
        assertSame(fixture.scene, fixture.sceneRoot.currentScene)

        // Without a box the action has no include to replace, so the root stack gets the scene.
        fixture.run(fixture.data("REPLACE_PARENT_SCENE", "offer")!!)
        assertEquals(JGOSceneId("offer"), fixture.stack.topItem!!.templateId)
    }

    @Test fun logoutClearsTheSessionTellsTheUserAndShowsItsScene() {
        fixture.settings.username = "ann"
        // Sets patronId so the test can see logout clear it.
        fixture.run(fixture.data("SET_VARIABLE", "environment", "patronId", "P-1")!!)

        fixture.run(fixture.data("LOGOUT", "login", null, "fade", "You are signed out")!!)
        // Idling lets the message dialog be shown before it is checked.
        fixture.idle(100)

        assertNull(fixture.settings.username)
        assertNull(fixture.repository.getVariable("patronId")!!.value)
        // The shown dialogs are cast to the framework AlertDialog so the shadow can read the
        // message.
        assertTrue("You are signed out" in ShadowAlertDialog.getShownDialogs().map { shadowOf(it as android.app.AlertDialog).message })
        assertEquals(JGOSceneId("login"), fixture.stack.topItem!!.templateId)
    }

    @Test fun toggleTrayShowsTheSceneAtTheEdgeThenHidesItAndWithoutASceneChangesNothing() {
        // The arguments are edge, width, template and content.
        fixture.run(fixture.data("TRAY", "right", 320, "offer", "c7")!!)
        val tray = fixture.tray
        val shown = tray.scene!!
        assertEquals(listOf(JGOSceneId("offer"), ContentId("c7"), TrayController.Edge.RIGHT, 320f, true),
            listOf(shown.sceneId, shown.contentId, tray.edge, tray.trayWidth, tray.isOpenFlow.value))

        // The identical second call closes the open tray. The "left" call has no scene, logs an
        // error and leaves the edge at right.
        fixture.run(fixture.data("TRAY", "right", 320, "offer", "c7")!!, fixture.data("TRAY", "left")!!)

        // the same scene stays, closed; the action without a scene left it as it was
        assertEquals(listOf(shown, false, TrayController.Edge.RIGHT), listOf(tray.scene, tray.isOpenFlow.value, tray.edge))
        assertEquals("error Missing scene template ID", fixture.logged.last { it.startsWith("error") })
    }

    @Test fun changePropertyToTheActivePropertyOrAnUnknownOneLeavesTheAppAsItIs() {
        // amcr is already the active property and "other" is unknown; neither changes the scene,
        // and the unknown one logs an info line.
        fixture.run(fixture.data("CHANGE_PROPERTY", "amcr", "offer")!!, fixture.data("CHANGE_PROPERTY", "other", "offer")!!)

        assertEquals(PropertyCode("amcr"), fixture.program.propertyManager.activePropertyCode)
        assertSame(fixture.scene, fixture.sceneRoot.currentScene)
        assertEquals("info Property not found: other", fixture.logged.last { it.startsWith("info Property") })
    }
}
