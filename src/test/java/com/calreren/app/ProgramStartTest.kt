package com.calreren.app

import com.calreren.sdk.box.JGOSceneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The program as it starts in its host: the manifest's application and main activity, against the stand-in content server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgramStartTest {
    /**
     * Every test must assign it before anything can fail, because stop reads it.
     */
    private lateinit var screen: MainScreen

    @After fun stop() = screen.close()

    @Test fun theProgramShowsItsStartSceneAndItsButtonsRunTheirActions() {
        screen = MainScreen()

        assertEquals("home", screen.awaitScene())
        assertEquals(listOf("Welcome", "Count: 0", "Add one", "Next scene"), screen.texts())
        // Keeping only the paths that start with /v2/s shows that the startup is fetched before
        // the home scene.
        assertEquals(listOf("/v2/startup", "/v2/scene/home"), screen.server.requests.map { it.path }.filter { it.startsWith("/v2/s") })

        assertTrue(screen.tap("Add one"))
        // The counter text stays second on the screen, so index 1 shows the tap's effect.
        assertEquals("Count: 1", screen.texts()[1])
        assertTrue(screen.tap("Next scene"))
        assertEquals(listOf("The second scene", "Back home"), screen.texts())
        assertEquals(JGOSceneId("second"), screen.config.sceneStack.topItem!!.templateId)
    }

    @Test fun aLinkInTheAppsSchemeOpensItsSceneOverTheStartScene() {
        // The sceneId value in the link's query names the scene that is shown.
        screen = MainScreen(link = "amcr://open?sceneId=second")

        assertEquals("second", screen.awaitScene())
        assertEquals(listOf("The second scene", "Back home"), screen.texts())
        assertTrue(screen.tap("Back home"))
        assertEquals("Welcome", screen.texts().first())
    }

    @Test fun aNotificationsLinkOpensItsSceneOverTheStartSceneAsAPush() {
        screen = MainScreen(link = "notification:?sceneId=second&contentId=c1")
        val history = screen.config.actionQueue.history

        // once the startup has shown its start scene, the push shows its scene over it
        screen.waitFor { "navToStartScene".takeIf { it in history.entries() } }
        // The link opens its scene only after the start scene, so the wait is for the top of the
        // stack to become second.
        assertEquals("second", screen.waitFor { screen.config.sceneStack.topItem?.templateId?.value?.takeIf { it == "second" } })
        assertEquals(listOf("The second scene", "Back home"), screen.texts())
        // The content id comes from the link. The last navigation entry in history ends with its
        // mode after a semicolon.
        assertEquals(listOf("c1", "push"), listOf(screen.config.sceneRoot.currentScene?.contentId?.value,
            history.entries().last { it.startsWith("NAV") }.substringAfterLast(';')))
    }

    @Test fun theSceneStackKeptFromTheLastRunIsShownAgainAtStart() {
        // as the last run left it: its start values, the second scene kept, and the stack in the
        // older format ("scene,content" entries joined by "::::")
        screen = MainScreen(beforeStart = { config ->
            config.settings.apply {
                homeSceneId = JGOSceneId("home")
                startSceneId = JGOSceneId("home")
                sceneStack = "home,[JGONULL]::::second,[JGONULL]"
            }
            runBlocking { config.sceneFetcher.downloadScene(JGOSceneId("second")) }
            config.lifecycle.onAppCreated()
        })

        // The top of the restored stack, second, is shown instead of the start scene. Tapping Back
        // home then pops it and leaves only home.
        assertEquals("second", screen.awaitScene())
        assertEquals(listOf("home", "second"), screen.config.sceneStack.items().map { it.templateId?.value })
        assertTrue(screen.tap("Back home"))
        assertEquals(listOf("home"), screen.config.sceneStack.items().map { it.templateId?.value })
    }
}
