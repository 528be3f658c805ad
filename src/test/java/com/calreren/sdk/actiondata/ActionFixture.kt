package com.calreren.sdk.actiondata

import android.os.Looper
import android.util.Log
import com.calreren.app.MainScreen
import com.calreren.app.holdInfiniteAnimations
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.calreren.sdk.android.AndroidSettingsStore
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Scene
import com.calreren.sdk.integration.oasis.RadioBluetoothService
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.parsers.ParserContext
import kotlinx.coroutines.CompletableDeferred
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files

/**
 * The program as it starts (the manifest's application, its services, its main activity) against
 * the stand-in content server on a content folder of its own, whose startup shows the scene
 * "home" ([home] its root box's children; [scenes] those of "card", "offer" and "login"); the actions are made by ActionBoxFactory and run by the program's ActionQueue. Only the
 * hardware (the camera, the BLE radio) is fed here, through its stand-ins.
 */
class ActionFixture(startup: String = STARTUP, awaitStart: Boolean = true, home: String = HOME, homeVariables: String = HOME_VARIABLES, scenes: Map<String, String> = emptyMap(), homeTtl: Int = 300) {
    /** The content folder the stand-in server serves: the startup and the scenes. */
    val content: File = Files.createTempDirectory("content").toFile().apply {
        File(this, "startup.json").writeText(startup)
        listOf("card", "offer", "login").forEach { scene(it, scenes[it].orEmpty()) }
        scene("home", home, homeVariables, homeTtl)
    }
    val main = MainScreen(content)
    val app: Application = RuntimeEnvironment.getApplication()
    val program = main.config
    /** The stand-in content server: what the app posted to it. */
    val server = main.server
    val context = program.actionContext
    val logger = program.logger
    val repository = program.variableRepository
    val settings = program.settings as AndroidSettingsStore
    val stack = program.sceneStack
    val dialogs = program.dialogs
    val tray = program.trayController
    val mediaCache: JGOEagerFileCache = context.eagerFileCache
    val queue = program.actionQueue
    val history = queue.history
    val parser = context.actionParser
    val monitor = program.variableMonitor
    val sceneRoot = program.sceneRoot
    val activityInteractor = program.activityInteractor
    val appActions = context.appActions
    val reports = program.reports
    /** The main activity the program shows; the dialogs show over it. */
    val screen get() = main.activity
    /** What the camera sees, frame by frame. */
    val camera = (context.qrScanner as CameraQrScanner).frames
    /** The lines of text the camera reads on a card, frame by frame. */
    val cardText = (context.cardScanner as CameraCardScanner).frames
    /** The advertisements the BLE radio receives. */
    val radio = (context.beaconScanner as RadioBluetoothService).received

    /** The root scene the startup showed ("home"), once it shows. */
    private val started = if (awaitStart) checkNotNull(main.awaitScene()) { "the start scene did not show" }.let { sceneRoot.currentScene } else null
    val scene: Scene get() = started!!
    init {
        // the main activity's spinners hold still; windows made from now on animate again
        holdInfiniteAnimations(false)
    }
    private val logsBefore = ShadowLog.getLogs().size

    /** What the program logged since it started (the framework's window lines left aside): level and message. */
    val logged: List<String>
        get() = ShadowLog.getLogs().drop(logsBefore).filter { it.tag != "WindowOnBackDispatcher" }.map {
            val level = mapOf(Log.VERBOSE to "verbose", Log.DEBUG to "debug", Log.INFO to "info", Log.WARN to "warn", Log.ERROR to "error")[it.type]
            "$level ${it.msg.substringBefore('\n')}"
        }

    /** Writes the scene [id] (kept for [ttl] seconds: 5 minutes unless told), whose root box fills the screen and holds [children] (JSON), with the scene [variables] (JSON), to the content folder. */
    private fun File.scene(id: String, children: String, variables: String = "{}", ttl: Int = 300) = File(this, "scene/$id.json").apply { parentFile.mkdirs() }.writeText(
        """{"success": true, "data": {"id": "$id", "ttl": $ttl, "rootBox": {"type": "box", "width": "100%", "height": "100%", "children": [$children]}, "variables": $variables}}""")

    /** Closes the main screen and stops the server. */
    fun close() = main.close()

    /** Runs what the main thread has to do in the next [ms] milliseconds (animation frames). */
    fun idle(ms: Long) = main.idleFor(ms)

    fun box(id: String): Box = scene.layoutRoot.getChildBoxes(ParserContext.DEFAULT, recursive = true).first { it.id == id }

    /** What a tap on [box] would enqueue for an action written as [values]; null when it names no kind. */
    fun data(vararg values: Any?, box: Box = scene.layoutRoot) =
        ActionBoxFactory.create(box, JGOActionModel(values.toList()), JGOCauseType.CT_UNKNOWN)

    /**
     * Enqueues [actions] on the program's queue and waits until it has run them all, running what
     * they post to the main thread; [meanwhile] is the user, who may answer a dialog.
     */
    fun run(vararg actions: Action, meanwhile: () -> Unit = {}) {
        val done = CompletableDeferred<Unit>()
        actions.forEach(queue::enqueue)
        queue.enqueue(object : Action {
            override suspend fun perform(context: ActionContext) = done.complete(Unit)
        })
        until(meanwhile) { done.isCompleted }
    }

    /** Runs [data] through the queue and gives what its action gave (the beacon scans give what they found). */
    fun result(data: ActionData): Any? {
        var result: Any? = null
        run(object : Action {
            override suspend fun perform(context: ActionContext) = data.perform(context).also { result = it }
        })
        return result
    }

    /** Waits until [done], running what is posted to the main thread. */
    fun until(meanwhile: () -> Unit = {}, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "the queue did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            meanwhile()
            Thread.sleep(5)
        }
    }

    companion object {
        /**
         * The start scene "home": a text box "title", a box "panel", an include box "slot" showing
         * the scene "card", timers ("clock" sets the variable "tick" twice; "ping" and "pong" invoke
         * each other, only when invoked within the hour), a form "signup" (a field "name", its
         * submit button "send"; a field of another form).
         */
        const val HOME = """{"type": "text", "id": "title", "text": "Hello"},
            {"type": "box", "id": "panel", "left": 10, "height": 120},
            {"type": "include", "id": "slot", "include": "card"},
            {"type": "timer", "id": "clock", "duration": 0.01, "repeat": 1, "onTick": ["SET_VARIABLE", "environment", "tick", "ticked"]},
            {"type": "timer", "id": "ping", "name": "ping", "duration": 3600, "onTick": ["INVOKE", "^parent.pong"]},
            {"type": "timer", "id": "pong", "name": "pong", "duration": 3600, "onTick": ["INVOKE", "^parent.ping"]},
            {"type": "hiddenField", "formId": "signup", "formFieldId": "name", "defaultValue": "Ann"},
            {"type": "hiddenField", "formId": "other", "formFieldId": "promo", "defaultValue": "x"},
            {"type": "submitButton", "id": "send", "formId": "signup"}"""
        /** Its declared scene variable "greeting". */
        const val HOME_VARIABLES = """{"greeting": {"type": "string", "defaultValue": "hi"}}"""


        /** The startup: home and start scene "home", the cache version, a variable and the theme. */
        const val STARTUP = """{"success": true, "data": {"cacheVersion": "1", "homeSceneId": "home", "startSceneId": "home",
            "variables": {"points": {"type": "number", "defaultValue": 5}}, "theme": "light"}}"""
    }
}
