package com.calreren.sdk.ui.compose

import android.content.Intent
import android.webkit.WebView
import com.calreren.sdk.actiondata.ActionFixture
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The web view box, drawn by the program's renderer (CalrerenBox) on the main screen: the page it
 * loads and the links the page follows (Robolectric's web view runs no page: the links are handed
 * to the web view client the box set).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebViewBoxTest {
    private lateinit var fixture: ActionFixture

    /** Starts the program with its start scene "home" holding [children] (JSON) and the other scenes holding [scenes]' children. */
    private fun show(children: String, scenes: Map<String, String> = emptyMap()) {
        fixture = ActionFixture(home = children, scenes = scenes)
    }

    @After fun close() = fixture.close()

    /** The web views on the screen. */
    private fun webViews(): List<WebView> = fixture.main.views().filterIsInstance<WebView>()

    /** The web view of the scene, once it is drawn. */
    private fun webView(): WebView {
        fixture.until { webViews().isNotEmpty() }
        return webViews().single()
    }

    /** The page in [view] follows [url]: returns whether the app took the link (the page does not load it). */
    @Suppress("DEPRECATION")
    private fun follow(view: WebView, url: String) = shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, url)

    private val page = """{"type": "webview", "url": "https://example.test/page", "width": 300, "height": 400}"""

    @Test fun aWebViewBoxLoadsItsPageWithItsHeaders() {
        show("""{"type": "webview", "url": "https://example.test/page", "headers": {"X-Token": "abc"}, "width": 300, "height": 400}""")

        val view = webView()

        assertEquals("https://example.test/page", shadowOf(view).lastLoadedUrl)
        assertEquals(mapOf("X-Token" to "abc"), shadowOf(view).lastAdditionalHttpHeaders)
    }

    @Test fun aSceneLinkShowsThatSceneAsTheRootScene() {
        show(page, scenes = mapOf("offer" to """{"type": "text", "text": "Offer", "width": 100}"""))

        assertTrue(follow(webView(), "calreren://?sceneId=offer&campaign=spring"))
        fixture.until { fixture.main.texts() == listOf("Offer") }

        assertEquals("offer", fixture.sceneRoot.currentScene?.id?.value)
    }

    @Test fun backGoesBackInThePageAndGetCalrerenDataHandsThePageTheDataAskedFor() {
        show(page)
        fixture.settings.username = "player-7"
        val view = webView()
        shadowOf(view).setCanGoBack(true)

        assertTrue(follow(view, "back"))
        assertEquals(1, shadowOf(view).goBackInvocations)

        assertTrue(follow(view, "calreren:getCalrerenData:playerinfo"))
        val script = shadowOf(view).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("setCalrerenData('") && script.endsWith("')"))
        val data = JSONObject(script.removePrefix("setCalrerenData('").removeSuffix("')"))
        assertEquals("playerinfo", data.getString("requested_data_type"))
        assertEquals("player-7", data.getString("playerid"))

        assertTrue(follow(view, "calreren:getCalrerenData:sessionkey"))
        val noKey = JSONObject(shadowOf(view).lastEvaluatedJavascript.removePrefix("setCalrerenData('").removeSuffix("')"))
        assertEquals("", noKey.getString("sessionkey"))
        assertEquals("no session key available", noKey.getString("error"))

        assertTrue(follow(view, "calreren:getCalrerenData:other"))
        val unknown = JSONObject(shadowOf(view).lastEvaluatedJavascript.removePrefix("setCalrerenData('").removeSuffix("')"))
        assertEquals("", unknown.getString("other"))
    }

    @Test fun aWebLinkLoadsInThePageAndAnotherLinkOpensOutsideTheApp() {
        show(page)
        val view = webView()

        assertFalse(follow(view, "https://example.test/next"))
        assertNull(shadowOf(fixture.app).nextStartedActivity)

        assertTrue(follow(view, "mailto:desk@example.test"))
        fixture.until { shadowOf(fixture.app).peekNextStartedActivity() != null }
        val intent = shadowOf(fixture.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("mailto:desk@example.test", intent.dataString)
    }
}
