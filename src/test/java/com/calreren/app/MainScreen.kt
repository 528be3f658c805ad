package com.calreren.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlinx.coroutines.awaitCancellation
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calreren.sdk.android.AndroidSettingsStore
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.infra.SdkContainer
import com.calreren.sdk.infra.SdkDelegate
import com.calreren.sdk.network.ContentServer
import com.calreren.sdk.ui.JGORootSceneViewModel
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The program as it runs in its host: the application Robolectric made from the manifest, its
 * server setting pointed at the stand-in content server on [content], and its main activity, opened
 * with [link] when one is given. What the screen shows is read from its Compose semantics.
 */
class MainScreen(
    content: File = File("../stubs/content").takeIf { it.isDirectory } ?: File("stubs/content"),
    link: String? = null,
    beforeStart: (SdkContainer) -> Unit = {},
) {
    // the application is made on first use: before the container it starts is read
    private val app = RuntimeEnvironment.getApplication()
    val server = ContentServer(content)
    val config = SdkDelegate.config
    val activity: JGOMainActivity
    /** The main activity's lifecycle, as the host drives it. */
    val controller: ActivityController<JGOMainActivity>

    init {
        (config.settings as AndroidSettingsStore).server = server.address
        beforeStart(config)
        val intent = if (link.isNullOrBlank()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.setClass(app, JGOMainActivity::class.java)
        // the spinners (splash, loading) would animate for ever, and the main thread never be left
        // with nothing to do: they hold still
        holdInfiniteAnimations(true)
        controller = Robolectric.buildActivity(JGOMainActivity::class.java, intent).setup()
        activity = controller.get()
    }

    /** Closes the main screen and stops the server; the infinite animations of windows made from now on run again. */
    fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        holdInfiniteAnimations(false)
    }

    /** The template of the root scene shown, once one is (null after 10 s). */
    fun awaitScene() = waitFor { (config.sceneRoot.rootSceneStateFlow.value as? JGORootSceneViewModel)?.templateId?.value }

    /** Runs the main thread until [value] gives something, for at most 10 s. */
    fun <T> waitFor(value: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            pump(50)
            value()?.let {
                pump(300)
                return it
            }
            Thread.sleep(20)
        }
        return null
    }

    /** Runs the main thread for [frames] frames of its clock. */
    fun pump(frames: Int) = idleFor(16L * frames)

    /** Runs the main thread for [ms] milliseconds of its clock. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun nodes(): List<SemanticsNode> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ComposeView ?: return emptyList()
        val view = content.getChildAt(0) as ViewRootForTest
        // the screens after the second a JVM shows were at times composed but not laid out (their
        // boxes had no semantics nodes): the view is laid out first, as Compose's own tests do
        view.measureAndLayoutForTest()
        val root = view.semanticsOwner.unmergedRootSemanticsNode
        return generateSequence(listOf(root)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten().toList()
    }

    /** Every Android view in the main screen's window (the views the boxes draw with: video, web, barcode). */
    fun views(): List<View> {
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
        return activity.window.decorView.all()
    }

    fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun textsUnder(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::textsUnder)

    /** Taps what shows [text] and waits until the screen changes and its transition ends; false when nothing tappable shows it. */
    fun tap(text: String): Boolean {
        val node = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in textsUnder(it) } ?: return false
        val before = texts()
        node.config[SemanticsActions.OnClick].action?.invoke()
        waitFor { texts().takeIf { it != before } }
        // the scenes' transition
        pump(300)
        return true
    }

    /** The window as it draws now. */
    fun draw(): Bitmap {
        val decor = activity.window.decorView
        return Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
    }

    /** Lays the window's views out at the size they have, then the screen's content ([nodes]). */
    fun layOut() {
        val decor = activity.window.decorView
        fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        decor.measure(exactly(decor.width), exactly(decor.height))
        decor.layout(0, 0, decor.width, decor.height)
        nodes()
    }

    /** The colours drawn at [points] (x, y in dp of the screen's content), each as the nearer of red and blue, or null when it is near neither. */
    fun redOrBlue(vararg points: Pair<Int, Int>): List<String?> {
        val origin = IntArray(2).also(activity.findViewById<ViewGroup>(android.R.id.content)::getLocationInWindow)
        return redOrBlue(draw(), origin[0], origin[1], activity.resources.displayMetrics.density, *points)
    }

    /**
     * What [read] reads off the screen once it is [expected], or after 2 s of frames: the screen may
     * take some frames to show the scene, and is laid out first ([layOut]).
     */
    fun <T> drawn(expected: T, read: () -> T): T {
        repeat(40) {
            layOut()
            read().let { if (it == expected) return it }
            idleFor(50)
        }
        return read()
    }

    fun screenshot(file: File) {
        val bitmap = draw()
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * The colours at [points] (x, y in dp at [density]) of [bitmap], whose (0, 0) is at [left], [top]
 * pixels, each as the nearer of red and blue, or null when it is near neither.
 */
fun redOrBlue(bitmap: Bitmap, left: Int, top: Int, density: Float, vararg points: Pair<Int, Int>): List<String?> {
    fun near(color: Int, other: Int) = listOf(Color::red, Color::green, Color::blue).all { abs(it(color) - it(other)) <= 16 }
    return points.map { (x, y) -> bitmap.getPixel(left + (x * density).roundToInt(), top + (y * density).roundToInt()) }
        .map { if (near(it, Color.RED)) "red" else if (near(it, Color.BLUE)) "blue" else null }
}

/**
 * Makes the infinite animations (the splash and loading spinners) of the windows made from now on
 * hold still ([held]), as Compose's tests have them, or run again.
 */
@OptIn(InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
fun holdInfiniteAnimations(held: Boolean) = WindowRecomposerPolicy.setFactory(
    if (held) WindowRecomposerFactory { it.createLifecycleAwareWindowRecomposer(StillInfiniteAnimations) } else WindowRecomposerFactory.LifecycleAware,
)

private object StillInfiniteAnimations : InfiniteAnimationPolicy {
    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
}
