package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.ActionQueue
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.persistent.SceneRepository
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.compose.TextMeasurer
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.CoroutineScope

/** The services a scene and its boxes use. */
interface JGOContext {
    val variables: VariableRepository
    val clock: TimeSource
    val uiScope: CoroutineScope
    val uiState: SceneUiState
    val sceneLifecycleMonitor: SceneLifecycleMonitor
    val reporter: SceneReporter
    /** Parses the expressions ("^...") of the scene's attributes. */
    val expressionParser: ExpressionParser
    /** Logger and type converter of the boxes. */
    val nodeContext: BoxServices
    /** Turns the image and media paths of a scene into URLs. */
    val resolver: UrlFactory
    /** The sizes of images already loaded. */
    val imageSizes: ImageSizeRepository
    /** Animates attribute changes. */
    val animator: Animator
    /** The sizes of the Lottie animations played so far. */
    val animationSizes: AnimationSizes
    /** The scene templates already downloaded. */
    val sceneRepository: SceneRepository
    /** Runs the actions the boxes ask for. */
    val actionQueue: ActionQueue
    /** Runs the boxes' own work (a timer's countdown). */
    val executor: JGOExecutor
    /** Lays out the text of text boxes. */
    val textMeasurer: TextMeasurer
    /** Learns which evaluations measured text, to measure again when the layout changes. */
    val layoutTracker: LayoutTracker
    /** The app's view lifecycle, which the scenes' sound players follow. */
    val lifecycleEvents: LifecycleEvents
    /** The app's sound setting. */
    val audio: JGOAudio
    /** Makes a scene's sound player. */
    val soundPoolFactory: SoundPoolFactory
}

/** Learns which evaluations measured text. */
interface LayoutTracker {
    fun track(context: ParserContext)
}

/** The sizes of the Lottie animations played so far, by source. */
interface AnimationSizes {
    fun store(width: Int, height: Int, src: String?)

    fun lookup(src: String?): ImageSize?
}

/** Animates an annulus towards a new value of one of its attributes. */
interface Animator {
    fun animate(box: AnnulusBox, key: JGONodeAttributeKey, value: Double)
}

/** Turns a path of a scene into the URL to load. */
interface UrlFactory {
    fun resolve(url: String): String
}

/** The sizes of the images loaded so far, by URL. */
interface ImageSizeRepository {
    fun resolve(url: String): ImageSize?
}

/** Keeps the saved state of scene templates for the UI. */
interface SceneUiState {
    fun setTemplateUIState(templateId: JGOSceneId, contentId: JGOContentId?, state: Map<*, *>)
}

/** Sends a report event about a scene. */
interface SceneReporter {
    fun report(eventType: JGOReportEventType, scene: String, message: String, userInfo: Map<String, String>)
}
