/*
 * A placeholder box that fires its timer cause after each delay of duration seconds, rescheduling
 * whenever duration or repeat changes or content resumes. Each run is a child coroutine of one
 * SupervisorJob tied to the scene scope, so cancelling that job's children stops every pending
 * timer without cancelling the job itself. Delays run on the background dispatcher, while the
 * cause is sent on the main dispatcher.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionBoxFactory
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOTimerBoxModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class JGOTimerBox(parameters: Parameters) : PlaceholderBox(parameters) {
    private val model = spec as JGOTimerBoxModel

    val duration = attribute(model._duration, JGONodeAttributeKey.TIMERBOX_DURATION, DURATION_TYPE)
    /**
     * Repeat defaults to 1, which by the loop below means two firings.
     */
    val repeat = attribute(model._repeat, JGONodeAttributeKey.TIMERBOX_REPEAT, REPEAT_TYPE, 1)
    val cause = ActionBoxFactory.create(this, model._onTick, JGOCauseType.CT_TIMER_FIRED)

    /**
     * The job is a child of the scene scope, so cancelling the scene also cancels the timers.
     */
    private val job = SupervisorJob(scene.scope)

    override fun onAttributeChanged(
        key: JGONodeAttributeKey,
        isRenderAffecting: Boolean,
    ): Unit = when (key) {
        JGONodeAttributeKey.TIMERBOX_DURATION, JGONodeAttributeKey.TIMERBOX_REPEAT -> schedule()
        else -> super.onAttributeChanged(key, isRenderAffecting)
    }

    override fun onContentResumed() {
        schedule()
        super.onContentResumed()
    }

    override fun stop() {
        if (isStopped) return
        // Stops pending ticks before the base stop runs, so no cause is sent from a box that is
        // stopping.
        job.cancelChildren()
        nodeContext.logger.debug("JGOTimerBox", null) { "Stopping timer $this" }
        super.stop()
    }

    private fun schedule() {
        val finalJob = job
        // Cancelling first ensures at most one timer loop runs, even when schedule is called
        // repeatedly.
        finalJob.cancelChildren()

        if (isStopped || !isActive()) {
            return
        }

        // Negative durations are clamped to 0; an unset duration gives the 10-second default.
        val delay = (duration.evaluateDefault() as Number).toDouble().coerceAtLeast(0.0).seconds
        val repeat = (this.repeat.evaluateDefault() as Number).toInt()
        nodeContext.logger.debug("JGOTimerBox", null) { "Scheduling timer $this with delay $delay, repeat $repeat" }
        scene.context.executor.launchInBackground(scene.context.executor.backgroundDispatcher + finalJob) {
            var remainingExecutions = repeat
            // The loop fires repeat + 1 times: with repeat 1, the checks 1 >= 0 and 0 >= 0 pass
            // and -1 >= 0 fails. A negative repeat loops until the job is cancelled or the box
            // stops.
            while (isActive && !isStopped && (repeat < 0 || remainingExecutions-- >= 0)) {
                delay(delay)
                // The cause is sent on the main dispatcher, while the delay stays on the
                // background dispatcher.
                withContext(scene.context.executor.mainDispatcher) {
                    nodeContext.logger.debug("JGOTimerBox", null) { "Timer fired, remaining executions: $remainingExecutions" }
                    this@JGOTimerBox.sendCauseIfNeeded(cause)
                }
            }
        }
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.TIMERBOX_DURATION -> duration
            JGONodeAttributeKey.TIMERBOX_REPEAT -> repeat
            else -> super.getAttribute(attrKey)
        }
    }

    companion object {
        private val REPEAT_TYPE = AttributeValueType.uIntType
        private val DURATION_TYPE = AttributeValueType.DoubleType.withDefault(10.0)
    }
}
