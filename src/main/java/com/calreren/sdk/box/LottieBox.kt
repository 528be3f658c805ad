/*
 * Drives an embedded animation node. play() records the animation's measured size and the length
 * of one play. restartAnimation then runs a coroutine loop that counts completed plays in
 * timesPlayed until autoplay turns off or the play count is reached. The loop holds a mutex and
 * runs in a child Job of the scene, so pausing cancels it, while resuming or changing autoplay or
 * the play count starts it again. Sizes are shared through scene.context.animationSizes keyed by
 * source, and times played and progress are saved and restored as box state.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.ContentDependentType
import com.calreren.sdk.box.params.Evaluable
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOLottieBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.EmbedNodeMarker
import com.calreren.sdk.ui.SwitchNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LottieBox(params: Parameters) : Box(params), SwitchNodeMarker {
    override fun getEventHandler(attrKey: JGONodeAttributeKey): Evaluable? {
        return when (attrKey) {
            // The completion handler yields the current number of completed plays.
            JGONodeAttributeKey.LOTTIE_BOX_ANIMATION_COMPLETE -> Evaluable { timesPlayed.evaluateDefault() }
            else -> super.getEventHandler(attrKey)
        }
    }

    /**
     * The saved state holds the completed play count and the current progress, both read with the
     * default context.
     */
    override fun createState() = JGOLottieBoxState(
        (timesPlayed.evaluateDefault() as Number).toInt(),
        (progress.evaluateDefault() as Number).toFloat(),
    )

    override fun restoreState(state: BoxState) {
        if (state !is JGOLottieBoxState) return

        val progressAttrVal = progress
        // This return comes before both writes, so timesPlayed is not restored either when
        // progress has an evaluator.
        if (progressAttrVal.evaluator != null) {
            // Skip persisting progress if we have a custom progress
            return
        }
        timesPlayed.setValue(state.plays)
        progressAttrVal.setValue(state.progress)
    }

    override fun onContentPaused() {
        // Cancelling the parent job's children stops any loop launched by restartAnimation; the job
        // itself stays active, so a resume can launch again.
        scope.cancelChildren(CancellationException("Content paused"))
    }

    override fun onContentResumed() {
        restartAnimation()
    }

    /**
     * Returns at once while the mutex is held, so a running or waiting loop is not duplicated;
     * that loop rereads playCount on each pass, so a new count still takes effect.
     */
    fun restartAnimation() {
        if (mutex.isLocked) {
            return // we're already trying....
        }

        // Launching with the box's Job as parent is what lets onContentPaused's cancelChildren
        // stop this loop.
        scene.context.uiScope.launch(scope) {
            mutex.withLock {
                // Nothing runs until play() has set the length of one play.
                val duration = startInstant ?: return@withLock
                var count = (playCount.evaluateDefault() as Number).toInt()
                // A negative count means no limit, so with the default of -1 the loop runs until
                // autoplay is false or the job is cancelled. Example: with count 2, timesPlayed 0
                // and a 1 s play, timesPlayed becomes 1 after 1 s and 2 after 2 s, and then the
                // loop exits.
                while ((autoplay.evaluateDefault() as Boolean) &&
                    (count < 0 || (timesPlayed.evaluateDefault() as Number).toInt() < count)
                ) {
                    // delay is cancellable, so a pause ends the loop between plays without
                    // counting a partial play.
                    delay(duration)
                    timesPlayed.setValue((timesPlayed.evaluateDefault() as Number).toInt() + 1)
                    count = (playCount.evaluateDefault() as Number).toInt()
                }
            }
        }
    }

    /**
     * Both keys decide whether the loop should run, so starting it again lets a raised count or
     * re-enabled autoplay resume counting.
     */
    override fun onAttributeChanged(key: JGONodeAttributeKey, changed: Boolean) {
        super.onAttributeChanged(key, changed)
        when (key) {
            JGONodeAttributeKey.AUTOPLAY,
            JGONodeAttributeKey.LOTTIE_PLAY_COUNT,
            -> restartAnimation()
            else -> {}
        }
    }

    override fun addChild(marker: UiNodeMarker) {
        bindView(this, marker as EmbedNodeMarker)
    }

    // The natural size is only reported when the height depends on the content.
    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        val evaluator = attributes.height.evaluator
        return if (evaluator?.type is ContentDependentType) {
            (naturalHeightAttr.evaluate(context) as Number).toFloat()
        } else {
            0f
        }
    }

    // The natural size is only reported when the width depends on the content.
    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        val evaluator = attributes.width.evaluator
        return if (evaluator?.type is ContentDependentType) {
            (naturalWidthAttr.evaluate(context) as Number).toFloat()
        } else {
            0f
        }
    }

    fun play(durationMs: Int, width: Float, height: Float) {
        // Records the size under the current source, truncated to Int, so a box created later for
        // the same source starts with it through the lookup in init.
        scene.context.animationSizes.store(
            width.toInt(),
            height.toInt(),
            animationSrc.evaluateDefault() as String?,
        )
        // A zero or negative width or height falls back to the default; for example, width 0 with
        // defaultSize 50 gives 50.
        naturalWidthAttr.setValue(if (width > 0) width else defaultWidth)
        naturalHeightAttr.setValue(if (height > 0) height else defaultHeight)
        // This duration is the delay before each counted play in restartAnimation.
        startInstant = durationMs.toDuration(DurationUnit.MILLISECONDS)
        restartAnimation()
    }

    val animationSrc: NodeAttribute

    val animationProperties: NodeAttribute

    val progress: NodeAttribute

    val autoplay: NodeAttribute

    val playCount: NodeAttribute

    /**
     * Default width of the animated content.
     */
    val defaultWidth: Float

    /**
     * Default height of the animated content.
     */
    val defaultHeight: Float

    val naturalWidthAttr: NodeAttribute

    val naturalHeightAttr: NodeAttribute

    val timesPlayed: NodeAttribute

    /**
     * As a child of the scene's job, it is cancelled with the scene, and onContentPaused cancels
     * only its children.
     */
    val scope = Job(scene.scope)
    /**
     * Held for the whole play loop; restartAnimation checks it to avoid starting a second loop.
     */
    val mutex = Mutex()

    init {
        val spec = params.spec as JGOLottieBoxModel
        this.animationSrc =
            modelAttribute(
                spec.animationSrc,
                JGONodeAttributeKey.LOTTIE_ANIMATION_SRC,
                AttributeValueType.StringType,
                null,
            )

        this.animationProperties =
            modelAttribute(
                spec.animationProperties,
                JGONodeAttributeKey.LOTTIE_ANIMATION_PROPERTIES,
                AttributeValueType.AnyType,
                null,
            )
        this.progress =
            modelAttribute(
                spec.progress,
                JGONodeAttributeKey.LOTTIE_ANIMATION_PROGRESS,
                AttributeValueType.unitIntervalFloatType,
                0f,
            )
        this.autoplay =
            modelAttribute(
                spec.autoplay,
                JGONodeAttributeKey.AUTOPLAY,
                AttributeValueType.BooleanType,
                true,
            )
        // The default of -1 means the play loop never stops on its own count.
        this.playCount =
            modelAttribute(
                spec.playCount,
                JGONodeAttributeKey.LOTTIE_PLAY_COUNT,
                AttributeValueType.IntType,
                -1,
            )

        // Both default dimensions come from the single defaultSize, or 0 when it is absent.
        this.defaultWidth = spec.defaultSize ?: 0f
        this.defaultHeight = spec.defaultSize ?: 0f
        this.naturalWidthAttr =
            NodeAttribute(
                this,
                JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH,
                AttributeValueType.finiteFloatType,
                null,
                defaultWidth,
            )
        this.naturalHeightAttr =
            NodeAttribute(
                this,
                JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT,
                AttributeValueType.finiteFloatType,
                null,
                defaultHeight,
            )
        // timesPlayed is local, not read from the model, and starts at 0.
        this.timesPlayed = createLocalAttribute(
            JGONodeAttributeKey.LOTTIE_TIMES_PLAYED,
            AttributeValueType.IntType,
            0,
        )

        // Use a previously measured size for this animation source, if any.
        val tmpData = scene.context.animationSizes.lookup(animationSrc.evaluateDefault() as String?)
        // A stored size for this source overrides the defaults set just above.
        tmpData?.let {
            naturalWidthAttr.setValue(it.width.toFloat())
            naturalHeightAttr.setValue(it.height.toFloat())
        }
    }

    internal fun getAspectRatio(context: ParserContext): Float {
        val height = (naturalHeightAttr.evaluate(context) as Number).toFloat()
        // Returns width over height, so 200 by 100 gives 2; a zero or negative height gives 1
        // instead of dividing.
        return if (height > 0) {
            (naturalWidthAttr.evaluate(context) as Number).toFloat() / height
        } else {
            1F
        }
    }

    /**
     * Keys this class owns map to its fields, and every other key goes to Box.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.LOTTIE_ANIMATION_SRC -> animationSrc
            JGONodeAttributeKey.LOTTIE_ANIMATION_PROPERTIES -> animationProperties
            JGONodeAttributeKey.LOTTIE_ANIMATION_PROGRESS -> progress
            JGONodeAttributeKey.AUTOPLAY -> autoplay
            JGONodeAttributeKey.LOTTIE_PLAY_COUNT -> playCount
            JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH -> naturalWidthAttr
            JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT -> naturalHeightAttr
            JGONodeAttributeKey.LOTTIE_TIMES_PLAYED -> timesPlayed
            else -> super.getAttribute(attrKey)
        }
    }

    var timestamp: Long = 0L

    /**
     * Holds the length of one play as set by play(); while it is null, restartAnimation's loop
     * does nothing.
     */
    internal var startInstant: Duration? = null

}
