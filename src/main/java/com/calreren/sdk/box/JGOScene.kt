/*
 * A scene is one live instance of a template placed under a parent box, and scenes nested through
 * include boxes form a tree whose top is rootScene. Construction resolves the template's variables
 * from the repository or creates them, builds the root box, registers content and server variables
 * with the binder, and adds itself to its parent's childScenes. The coroutine Job is a child of
 * the parent scene's Job, so cancelling an outer scene also cancels the inner ones. destroy undoes
 * these steps and recurses into children. pause stops sound unless the parent box keeps audio.
 * logLoadTime caches and reports the time since construction.
 */
package com.calreren.sdk.box

import variables.JGOVariable
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.report.JGOReportEventType
import kotlinx.coroutines.Job
import util.LifecycleRegistry
import util.NumberFormatter
import core.AppContext
import core.BoxFactory
import core.IncludeBox
import core.ParentBox
import core.VariableKey
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.CancellationException

/**
 * templateId becomes sceneId only when template is null, but NONE-source variable keys use it in
 * every case.
 */
class JGOScene internal constructor(
    val template: JGOSceneTemplate?,
    templateId: JGOSceneId,
    val contentId: JGOContentId?,
    val context: AppContext,
    parent: ParentBox,
    val savedInstanceState: Map<String, JGOBoxInstanceState> = mapOf(),
) {
    /**
     * Null when the parent is not an IncludeBox, which makes parentScene null and this scene its
     * own root.
     */
    val parentBox: IncludeBox? = parent as? IncludeBox

    /**
     * The counter is shared by all scenes and starts at 0, so the first scene gets 1 and each
     * later one the next integer.
     */
    val instanceId = instanceCounter.incrementAndGet()
    val sceneId = template?.id ?: templateId
    val parentScene: JGOScene? = parentBox?.content?.scene
    /**
     * Each parent already holds its own root, so every scene in a nested chain resolves to the
     * outermost one.
     */
    val rootScene: JGOScene = parentScene?.rootScene ?: this

    val lifecycle = LifecycleRegistry()

    val audioPlayer = JGOSceneAudioPlayer(
        lifecycleEvents = context.lifecycleEvents,
        audio = context.audio,
        soundPoolFactory = context.soundPoolFactory,
        threads = context.threads,
        lifecycle = lifecycle,
    )

    /**
     * True only when there is an include parent whose content carries data.
     */
    val hasContent = parentBox?.content?.data != null
    /**
     * Only ever reassigned with a new set, never changed in place, so an iteration already running
     * keeps the set it started with.
     */
    private var childScenes: Set<JGOScene> = emptySet()

    // this scene followed by every scene nested below it
    val sceneTree: Sequence<JGOScene> = sequence {
        yield(this@JGOScene)
        // The sequence is lazy, so childScenes is read at iteration time and reflects children
        // added or removed after construction.
        childScenes.forEach { child -> yieldAll(child.sceneTree) }
    }

    /**
     * Empty when there is no template or it has no variables; each entry is the repository's
     * variable for the derived key, or a new persistent one.
     */
    val variables: Map<String, JGOVariable<*>> =
        template?.sceneVariables?.mapValues { (variableName, spec) ->
            var name = variableName
            // ENV scope overrides the declared source, so such a variable is always keyed by
            // environment.
            val source = if(JGOVariableScope.ENV == spec.scope) {
                JGOVariableSource.ENV
            } else {
                spec.source
            }
            val key = when (source) {
                JGOVariableSource.NONE -> VariableKey.forTemplate(name, templateId)
                JGOVariableSource.SERVER -> VariableKey.forServer(name)
                // use contentId as scope
                JGOVariableSource.CONTENT -> VariableKey.forContent(name, contentId)
                JGOVariableSource.ENV -> VariableKey.forEnvironment(name)
            }
            // An existing variable wins, and the spec's default value and type are used only when
            // the key is not found.
            context.variableRepository.findByKey(key) ?: run {
                val initialValue = spec.defaultValue?.value
                val type = spec.typeName?.type ?: JGOVariableValueType.Default
                // unique variable ID for each contentId scope
                if (spec.source == JGOVariableSource.CONTENT && contentId != null) {
                    name = VariableKey.contentKey(name, contentId)
                }
                context.variableRepository.createPersistentVariable(
                    name = name,
                    source = source,
                    type = type,
                    key = key,
                    scope = spec.scope,
                    currentVariablePriority = spec.priority,
                    initialValue = initialValue,
                )
            }
        } ?: mapOf()

    /**
     * The variable resolution above runs before this, so it is not counted in the load time.
     */
    private val loadStartTime: Long = context.clock.now()
    /**
     * Cancelling the parent scene's Job cancels this one too; with no parent scene it is a root
     * Job.
     */
    val scope: Job = Job(parentScene?.scope)
    /**
     * Built after variables and scope, so both are already set when this scene is passed to
     * BoxFactory.create.
     */
    val rootBox = BoxFactory.create(
        scene = this,
        parent = parent,
        model = template?.rootModel ?: JGOLayoutBoxModel(),
        click = null,
    )

    /**
     * CONTENT variables are bound only when a contentId exists, SERVER ones always, and other
     * sources not at all; destroy reverses exactly this.
     */
    init {
        variables.forEach { (_, v) ->
            when (v.source) {
                JGOVariableSource.CONTENT -> if (contentId != null) {
                    context.variableBinder.register(v, this)
                }
                JGOVariableSource.SERVER -> context.variableBinder.register(v, this)
                else -> {}
            }
        }
    }

    init {
        // Runs last, so a parent never lists a child whose construction threw earlier.
        parentScene?.apply { childScenes = childScenes + this@JGOScene }
    }

    private var isDestroyed = false
    @Synchronized
    fun destroy() {
        // Together with @Synchronized, a repeated or concurrent call returns here without running
        // teardown twice.
        if (isDestroyed) return

        isDestroyed = true
        // beforeDestroy runs on the calling thread before the full destroy is queued in the
        // background.
        rootBox.beforeDestroy()
        context.executor.launchInBackground {
            rootBox.destroy()
        }

        // Cancelling this Job also cancels its child jobs, including nested scenes' scopes.
        scope.cancel(CancellationException("Scene destroyed"))

        // release the scene's sound player
        audioPlayer.sceneMutex.lock()
        try {
            audioPlayer.isDestroyed = true
            audioPlayer.soundPlayer?.release()
            audioPlayer.soundPlayer = null
        } finally {
            audioPlayer.sceneMutex.unlock()
        }

        // Disposing the lifecycle ends the audio observers that JGOSceneAudioPlayer registered on
        // it.
        lifecycle.dispose()
        context.sceneRegistry.remove(this)
        variables.forEach { (_, v) ->
            when (v.source) {
                JGOVariableSource.CONTENT -> if (contentId != null) {
                    context.variableBinder.unregister(v, this)
                }
                JGOVariableSource.SERVER -> context.variableBinder.unregister(v, this)
                // NONE-source variables have their current value written back with the flag false.
                JGOVariableSource.NONE -> v.setValue(v.value, false)
                else -> {}
            }
        }

        // forEach walks the set read at call time; each child's destroy removes itself by
        // assigning a new set here, and the next line clears whatever remains.
        childScenes.forEach { it.destroy() }
        childScenes = emptySet()
        // Detaching from the parent keeps the parent's sceneTree and any later destroy from
        // reaching this scene.
        parentScene?.apply { childScenes = childScenes - this@JGOScene }
    }

    fun logLoadTime(isTray: Boolean) {
        val duration = context.clock.now() - loadStartTime
        template?.let { template ->
            with(context.sceneCache) {
                lock.lock()
                try {
                    // The cached template for the active property code is replaced by a copy
                    // carrying the load time, and the store records it; if no saved template
                    // exists, only the report below is logged.
                    val propertyCode = propertyManager.getActivePropertyCode()
                    val savedTemplate = findTemplate(template.id, propertyCode)
                    if (savedTemplate != null) {
                        templatesByPropertyCode.getOrPut(propertyCode) { mutableMapOf() }[savedTemplate.id] =
                            savedTemplate.copy(loadTime = duration)
                        templateStore.recordLoadTime(propertyCode, duration, savedTemplate.id)
                    }
                } finally {
                    lock.unlock()
                }
            }
        }

        // For example, 1534 ms gives 1.534f seconds; isTray true yields "load time (tray) for
        // ...", false yields "load time for ...".
        val seconds = duration / 1000f
        val tag = if (isTray) " (tray) " else " "
        val scene = createSceneData(sceneId, contentId)
        context.reports.log(
            eventType = JGOReportEventType.SCENE_LOAD_TIME,
            data = scene,
            message = "load time${tag}for $scene: ${NumberFormatter.format(seconds, 2)} secs",
            userInfo = mapOf("duration" to NumberFormatter.format(seconds, 2)),
        )
    }

    fun pause() {
        audioPlayer.apply {
            // With no include parent this defaults to true, so a root scene keeps its sound
            // playing and only rootBox is paused.
            val keepsAudio = parentBox?.keepsAudio() ?: true
            if (!keepsAudio) {
                sceneMutex.lock()
                try {
                    soundPlayer?.stop()
                } finally {
                    sceneMutex.unlock()
                }
            }
        }
        rootBox.pause()
    }

    override fun toString(): String =
        "Scene(templateId=$sceneId, instanceId=$instanceId, contentId=$contentId)"

    companion object {
        private val instanceCounter = AtomicInteger(0)
    }
}
