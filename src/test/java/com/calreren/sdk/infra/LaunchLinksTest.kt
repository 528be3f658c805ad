/*
 * Drives launch URIs end to end: UriParser parses each link, the handler takes it, and the
 * fixture's queue then runs whatever the handler enqueued, so assertions read the navigation
 * history and scene stack afterwards. App-scheme links navigate at once with cause "url_scheme".
 * Notification links only store a launch scene in settings until dispatchPushIfChanged turns that
 * into a "push" navigation. Links taken in while the interaction state flow is false stay pending
 * until applyPendingParams is called with the state true again.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import kotlin.io.encoding.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launch links (the app's scheme "amcr", notifications) through the program's handler, action queue and scene stack, whose root scene is "home". */
@RunWith(RobolectricTestRunner::class)
class LaunchLinksTest {
    /**
     * All other fields and helpers read this one fixture, which owns the program, context,
     * settings, history and scene root.
     */
    private val fixture = ActionFixture()
    private val lifecycle = fixture.program.interactionState
    private val session = fixture.context.session
    private val handler = fixture.program.launchUriHandler

    /**
     * Parsing and handling only enqueue work; fixture.run() drains the queue so any navigation has
     * happened before the test asserts.
     */
    private fun open(link: String?) {
        handler.onLaunchUri(UriParser.parseUri(link))
        fixture.run()
    }

    /** The root scene shown after each scene change the queue ran, with its cause. */
    private fun shown() = fixture.history.entries().filter { it.startsWith("NAV") }.map { nav ->
        fixture.sceneRoot.currentScene!!.let { "${it.sceneId.value}/${it.contentId?.value}" } to nav.substringAfterLast(';')
    }

    /**
     * The !! makes the test fail at once if the variable was never created, rather than comparing
     * against null.
     */
    private fun variable(name: String) = fixture.repository.getVariable(name)!!.value

    @Test fun anAppSchemeLinkShowsItsSceneWithItsContent() {
        // The sceneId and contentId query parameters become the shown pair "offer/c7" and the top
        // stack item's template id.
        open("amcr://open?sceneId=offer&contentId=c7")

        assertEquals(listOf("offer/c7" to "url_scheme"), shown())
        assertEquals(JGOSceneId("offer"), fixture.stack.topItem!!.templateId)
    }

    @Test fun aLinksDataParametersAndFragmentAreKeptForTheContentUntilTheSessionChanges() {
        // The data parameter carries base64 JSON, read back as the map {offer=5}. Other query
        // parameters go to deepLinkParams and launchParams. The "#!" fragment is kept raw and also
        // split into key=value pairs.
        val data = Base64.Default.encode("""{"offer": 5}""".toByteArray())
        open("amcr://open?sceneId=offer&data=$data&promo=spring#!tab=2")

        assertEquals("{offer=5}", variable("deepLink").toString())
        assertEquals(mapOf("promo" to "spring"), variable("deepLinkParams"))
        assertEquals(listOf("#!tab=2", mapOf("tab" to "2")), listOf(variable("deepLinkFragment"), variable("deepLinkFragmentParams")))
        assertEquals("spring", handler.launchParams["promo"])

        // Logging out clears the link variables to null and empties launchParams.
        session.logout(false)
        assertEquals(listOf(null, null, emptyMap<String, String>()), listOf(variable("deepLink"), variable("deepLinkParams"), handler.launchParams))
    }

    @Test fun aNotificationLinkKeepsItsSceneWhichTheAppThenShowsAsAPush() {
        // A notification link with both ids only stores them in settings; nothing is shown until a
        // push is dispatched.
        open("notification:?sceneId=offer&contentId=c7&smsKeyword=PROMO")
        assertEquals(listOf(JGOSceneId("offer"), ContentId("c7")), listOf(fixture.settings.launchSceneId, fixture.settings.launchContentId))
        assertEquals(emptyList<Any>(), shown())

        // With a stored launch scene this returns true and enqueues the navigation; run() performs
        // it with cause "push".
        assertTrue(handler.dispatchPushIfChanged())
        fixture.run()
        assertEquals(listOf("offer/c7" to "push"), shown())
    }

    @Test fun aLinkTakenInBeforeTheAppIsActiveWaitsAndThenNavigatesOnce() {
        // With the flow false the link is held as pending instead of being navigated.
        lifecycle.stateFlow.value = false
        open("amcr://open?sceneId=offer")
        assertTrue(handler.isLaunchPending())
        assertEquals(emptyList<Any>(), shown())

        lifecycle.stateFlow.value = true
        // Only the first call finds the pending link; the second returns false, so the navigation
        // happens once. Without a contentId the shown pair is "offer/null".
        assertTrue(handler.applyPendingParams())
        assertFalse(handler.applyPendingParams())
        fixture.run()
        assertEquals(listOf("offer/null" to "url_scheme"), shown())
        assertFalse(handler.isLaunchPending())
    }

    @Test fun badLinksAndLinksWithoutTheirIdsShowNothing() {
        // A malformed percent escape, blank text, a link without sceneId, a link to the root
        // "home" and a notification without contentId each leave history and launchSceneId
        // untouched, so no push is dispatched either.
        open("amcr://open?sceneId=%zz")
        open("   ")
        open("amcr://open?contentId=c7")
        // the scene shown already
        open("amcr://open?sceneId=home")
        open("notification:?sceneId=offer")

        assertEquals(emptyList<Any>(), shown())
        assertNull(fixture.settings.launchSceneId)
        assertFalse(handler.dispatchPushIfChanged())
    }
}
