package com.calreren.sdk.network

import android.app.AlertDialog
import com.calreren.sdk.MemoryDatabase
import com.calreren.sdk.actiondata.ActionFixture
import com.calreren.sdk.android.AndroidConnectivity
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.BoxUrlResolver
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.SubmitButtonBox
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.infra.AndroidPlatformInfo
import com.calreren.sdk.infra.JGOKeyValueSceneDatabase
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.LaunchUriState
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.DeviceSettings
import com.calreren.sdk.persistent.JGOTemplateRepository
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.Loading
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ObservableValue
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The app's calls to its content server, through the real network classes, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class ContentServerJobsTest {
    private val content = File("../stubs/content").takeIf { it.isDirectory } ?: File("stubs/content")
    private var contentServer = ContentServer(content)
    private val fixture = ActionFixture()
    private val settings = fixture.settings.apply { server = contentServer.address }
    private val executor = JGOExecutor(ShutdownCoroutineHolder(), fixture.logger)
    private val http = JGOHttp(fixture.logger, OkHttpClientProvider(OkHttpClientFactory(fixture.app)), JGOOkHttpEventSourceFactory(fixture.logger))
    /** The dialogs of a screen not up yet: what is shown there waits. */
    private val noScreen = JGODialogs(executor)
    private val queue = JGONetworkQueue(
        App(JGOProperty("amcr", emptyMap()), emptyList(), false), fixture.logger, JGONetworkRequestSender(http), ObservableValue(),
        settings, settings, noScreen, fixture.reports, BoxUrlResolver(settings, JGOProperty("amcr", emptyMap())), JsonParser(),
        AndroidConnectivity(fixture.app), JGONetworkQueueOptions(), null,
    )
    private val database = JGOKeyValueSceneDatabase(MemoryDatabase())
    private val property = object : DeviceSettings { override val activePropertyCode = PropertyCode("amcr") }
    private val templates = JGOTemplateRepository(database, property, fixture.repository.timeSource)
    private val downloader = JGOSceneDownloader(
        LifecycleEvents(), fixture.logger, queue, Loading(), noScreen, templates, JGODependencyResolver(templates), executor,
        AndroidPlatformInfo(fixture.app),
    )
    private val noLaunchUri = object : LaunchUriState {
        override fun pendingNavItem(): SceneData? = null
        override fun hasPendingUri() = false
        override fun hasPendingNavData() = false
    }

    private fun launcher(dialogs: JGODialogs) = JGOStartupLauncher(
        fixture.logger, fixture.reports, LifecycleEvents(), templates, executor, fixture.queue, Loading(), dialogs, settings, queue,
        settings, NavigationState(), fixture.monitor, fixture.stack, fixture.mediaCache, fixture.repository, TokenRegistrar(),
        AndroidConnectivity(fixture.app), BootConfig(), noLaunchUri, { false }, object : JGOSceneRoot { override val rootScene = null },
        JGOScenePrefetchQueue(downloader, executor, fixture.logger), downloader,
    ).also { fixture.queue.environment.complete(fixture.context) }

    @After fun stop() = contentServer.stop()

    @Test fun theStartupKeepsItsValuesAndShowsTheStartScene() {
        launcher(noScreen).fetchStartupThenLaunchStartScene()
        fixture.until { fixture.stack.topItem != null }

        assertEquals(listOf("home"), listOfNotNull(fixture.stack.topItem?.templateId?.value))
        assertEquals(listOf("1", "home", "home", "light"), listOf(settings.cacheVersion, settings.homeSceneId?.value, settings.startSceneId?.value, settings.theme))
        assertEquals(5, (fixture.repository.getValue("points") as Number).toInt())
    }

    @Test fun aSceneIsDownloadedOnceThenReadFromTheCache() = runBlocking {
        val first = downloader.fetchSceneForNavigationAction(JGOSceneId("second")).getOrThrow()

        assertSame(first, downloader.fetchSceneForNavigationAction(JGOSceneId("second")).getOrThrow())
        assertEquals(1, contentServer.requests.count { it.path == "/v2/scene/second" })
        // kept in the property's database: a repository started anew reads it back
        assertEquals("Second", JGOTemplateRepository(database, property, fixture.repository.timeSource).getTemplate(JGOSceneId("second"))!!.name)
    }

    @Test fun aMissingSceneFailsWithTheServersStatus() = runBlocking {
        val failure = downloader.fetchSceneForNavigationAction(JGOSceneId("nowhere")).exceptionOrNull() as JGONetworkError

        assertEquals(404, failure.statusCode)
        assertNull(templates.getTemplate(JGOSceneId("nowhere")))
    }

    @Test fun aSubmitPostsTheFormsFieldsAndId() = runBlocking {
        queue.submit(fixture.context.forms["signup"]!!, fixture.box("send") as SubmitButtonBox, fixture.context, null)

        assertEquals(ContentServer.Request("POST", "/v2/submit", mapOf("id" to "signup", "fields" to """{"name":"Ann"}""")), contentServer.posted.single())
    }

    @Test fun aBeaconScanIsReported() = runBlocking {
        queue.makeScannedBeaconRequest("door", true, JGOSceneId("home"), null)

        assertEquals(mapOf("label" to "door", "connected" to "true", "sceneId" to "home"), contentServer.posted.single { it.path == "/v2/scannedBeacon" }.params)
    }

    @Test fun aStartupAnswerThatCannotBeUsedOffersToTryAgainOrGiveUp() {
        val folder = Files.createTempDirectory("content").toFile()
        val startup = File(folder, "startup.json").apply { writeText("not json") }
        contentServer.stop()
        contentServer = ContentServer(folder)
        settings.server = contentServer.address

        launcher(fixture.dialogs).fetchStartupThenLaunchStartScene()
        val unreadable = awaitDialog(null)
        assertEquals("The server's answer could not be read. Please try again.", org.robolectric.Shadows.shadowOf(unreadable).message)
        startup.writeText("""{"success": false}""")
        unreadable.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val refused = awaitDialog(unreadable)
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        fixture.until { "AbortAction" in fixture.history.entries() }

        assertEquals(2, contentServer.requests.size)
        assertTrue(fixture.stack.topItem == null)
        assertNull(settings.cacheVersion)
    }

    private fun awaitDialog(after: AlertDialog?): AlertDialog {
        fixture.until { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== after && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }
}
