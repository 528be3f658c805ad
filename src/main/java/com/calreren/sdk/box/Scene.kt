/*
 * Scene is one live instance of a scene template placed under a box parent. Construction runs in
 * declaration order: it takes a process-wide instance number, resolves parent and root scenes,
 * builds variables and the layout box tree, then in init joins its parent's childScenes and emits
 * sceneLoaded. Variables without a source belong to the instance and are restored from the root
 * scene's saved state; all other variables are shared through the context's repository. destroy
 * tears the scene down depth-first and emits sceneUnloaded, while detach, prepare and
 * reportLoadTime act on a scene that is already built.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.createJobScheduler
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.infra.instanceStateKey
import com.calreren.sdk.monitor.EvaluationContext
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.Report
import com.calreren.sdk.util.Disposables
import app.atomic.AtomicCounter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds

class Scene(
    model: JGOSceneTemplate?,
    templateId: JGOSceneId,
    contentRef: JGOContentId?,
    val context: JGOContext,
    parent: BoxParent,
    val savedState: Map<*, *>,
    val onLoaded: JGOValueModel?,
) {
    companion object {
        /**
         * The counter is shared by every Scene in the process, so each construction gets a
         * distinct instanceId.
         */
        private val instanceCounter = AtomicCounter()
    }

    /**
     * This flag is set once by destroy, and later calls return at once.
     */
    var destroyed = false
        private set

    val model: JGOSceneTemplate? = model
    /** The name the root scene renderer gives the model. */
    val template: JGOSceneTemplate? get() = model
    /**
     * A model's own sceneId takes priority over the templateId argument.
     */
    val templateId: JGOSceneId = model?.sceneId ?: templateId
    val contentRef: JGOContentId? = contentRef
    /** The names the actions and renderers give the template and content ids. */
    val sceneId: JGOSceneId get() = templateId
    val contentId: JGOContentId? get() = contentRef
    val instanceId: Int = instanceCounter.incrementAndGet()
    val parentBox: Box? = parent as? Box
    val parentScene: Scene? = parentBox?.scene
    /**
     * The root is found by walking up the parent chain; a scene with no parent scene is its own
     * root.
     */
    val rootScene: Scene = parentScene?.rootScene ?: this

    val disposables = Disposables()

    /** Plays the scene's sounds (PLAY_AUDIO) while the view is started, at the app's sound setting. */
    val audioPlayer = JGOSceneAudioPlayer(context.lifecycleEvents, context.audio, context.soundPoolFactory, disposables)
    /**
     * True only when the parent box belongs to a scene that shows a content document.
     */
    val isChildScene: Boolean = parentBox != null && parentBox.scene.contentRef != null

    /**
     * The set is replaced rather than mutated: a child adds itself in init and removes itself in
     * destroy.
     */
    var childScenes: Set<Scene> = emptySet()
        private set

    // This scene followed by all scenes nested below it.
    val tree: Sequence<Scene> = sequence {
        yield(this@Scene)
        childScenes.forEach { yieldAll(it.tree) }
    }

    /**
     * This runs after rootScene is set, which the unsourced branch needs, and before layoutRoot
     * exists. The map keys are the template's variable names.
     */
    val variables: Map<String, JGOVariable> = if (model?.variables != null) {
        model.variables.mapValues { (varName, v) ->
            val repository = context.variables

            // ENV-scoped vars always read from the environment
            val source = if (v.scope == JGOVariableScope.ENV) JGOVariableSource.ENV else v.source
            val id = when (source) {
                // Each source gets a differently scoped id: NONE is keyed by template, CONTENT by
                // contentRef, and SERVER and ENV by name alone.
                JGOVariableSource.NONE -> VariableName.templateVariable(varName, templateId)
                JGOVariableSource.SERVER -> VariableName.makeVariable(varName, JGOVariableSource.SERVER)
                JGOVariableSource.CONTENT -> VariableName.contentVariable(varName, contentRef)
                JGOVariableSource.ENV -> VariableName.envVariable(varName)
            }

            // A variable without a declared value type is treated as a string.
            val type = v.valueType?.type ?: StringType
            val variable = when (source) {
                JGOVariableSource.NONE -> {
                    // a var without a source belongs to this scene instance; its value is restored
                    // from the root scene's saved state
                    val readClientValue = rootScene.savedState[instanceStateKey("var_$varName")]
                    val existingClientVar = readClientValue as? JGOVariableState

                    // Each instance variable gets its own evaluation context with a new job
                    // scheduler, built from the repository's time source, utils and monitor
                    // registry.
                    val variableContext = EvaluationContext(
                        createJobScheduler(repository, repository.timeSource),
                        repository.timeSource,
                        repository.utils,
                        null,
                        repository.monitorRegistry,
                        { "$this/$varName" },
                    )
                    Variable(
                        varName,
                        JGOVariableSource.NONE,
                        type,
                        VariableName.templateVariable(varName, this.templateId),
                        null,
                        if (existingClientVar != null) {
                            // A restored value is parsed with the variable's type, and its
                            // lastModified becomes lastUpdated; with no saved state, the value is
                            // null and the time is 0.
                            type.parseValue(existingClientVar.value.value, variableContext)
                        } else {
                            null
                        },
                        lastUpdated = existingClientVar?.lastModified ?: 0L,
                        context = variableContext,
                        propertyCode = repository.propertyManager.getActivePropertyCode(),
                        isCalculated = true,
                    )
                }
                else -> repository.findVariable(id) ?: run {
                    var name = varName
                    // This tests the template's declared source, not the ENV-adjusted one, before
                    // qualifying the name with the content id.
                    if (v.source == JGOVariableSource.CONTENT && contentRef != null) {
                        name = VariableName.contentVariableName(name, contentRef)
                    }
                    repository.createPersistentVariable(name, source, type, id, v.scope, null, true)
                }
            }
            JGOVariable(
                scene = this,
                variable = variable,
                type = type,
                refreshPeriod = v.refreshSeconds.seconds,
                defaultValue = v.defaultValue,
            )
        }
    } else {
        emptyMap()
    }

    /**
     * reportLoadTime measures from this moment, so creating the layout box tree counts toward the
     * load time.
     */
    val loadStart = context.clock.currentTime
    /**
     * The scope's Job is a child of the parent scene's Job, so cancelling a parent also cancels
     * nested scenes.
     */
    val scope: Job = Job(parentScene?.scope)

    override fun toString(): String {
        return "Scene(templateId=$templateId, instanceId=$instanceId, contentId=${contentRef})"
    }

    /**
     * Box creation starts only after variables, scope and loadStart have been initialised, because
     * property initializers run in order.
     */
    val layoutRoot = BoxFactory.createBox(this, parent, model?.rootBox ?: JGOLayoutBoxModel())

    /** The name the root scene renderer gives the root box. */
    val rootBox: Box get() = layoutRoot

    /** The scene TTL monitor's names: the template id, this scene with those nested below it, the include box showing it. */
    val id: JGOSceneId get() = templateId
    val allScenes: Sequence<Scene> get() = tree
    val include: IncludeBox? get() = parentBox as? IncludeBox

    /** Whether this scene is the template of a replicator's items (JGOSceneTemplate.isReplicatorId). */
    val isReplicatorTemplate: Boolean get() = JGOSceneTemplate.isReplicatorId(templateId)

    /**
     * The init block runs after every property above it, so the scene is fully built before
     * sceneLoaded observers such as SceneAudioMonitor receive it.
     */
    init {
        parentScene?.let {
            it.childScenes += this
        }

        context.sceneLifecycleMonitor.sceneLoaded.emit(this)
    }

    @Synchronized
    fun destroy() {
        if (destroyed) return
        destroyed = true

        layoutRoot.destroy()

        // The saved state is stored asynchronously on the UI scope; destroy does not wait for it.
        context.uiScope.launch {
            context.uiState.setTemplateUIState(templateId, contentRef, savedState)
        }

        scope.cancel(CancellationException("Scene destroyed"))

        // release the scene's sound player
        audioPlayer.lock.lock()
        try {
            audioPlayer.isDestroyed = true
            audioPlayer.soundPlayer?.release()
            audioPlayer.soundPlayer = null
        } finally {
            audioPlayer.lock.unlock()
        }
        disposables.dispose()
        variables.values.forEach { variable ->
            variable.destroy()
        }
        // Each child's destroy removes itself from childScenes, which replaces the set instead of
        // changing the one being iterated; the set is then cleared.
        childScenes.forEach { it.destroy() }
        childScenes = emptySet()
        parentScene?.let {
            it.childScenes -= this
        }
        context.sceneLifecycleMonitor.sceneUnloaded.emit(this)
    }

    fun getVariable(varName: String): JGOVariable? {
        // An empty name returns null straight away.
        if (varName.isEmpty()) return null
        val vars = this.variables
        val slug = this.contentRef
        // In a content scene, a name without "/" is first looked up in its content-qualified form
        // and then as given. For example, "score" tries contentVariableName("score", slug) first,
        // then "score".
        if (slug != null && !varName.contains("/")) {
            vars[VariableName.contentVariableName(varName, slug)]?.let { return it }
        }
        return vars[varName]
    }

    fun reportLoadTime(fullRender: Boolean) {
        // This is the time in milliseconds from construction to this call, formatted as seconds in
        // the message and in the "duration" field.
        val ms = context.clock.currentTime.millis - loadStart.millis
        val sceneDisplayName = modelRef(templateId, contentRef)
        context.reporter.report(
            JGOReportEventType.SCENE_LOAD_TIME,
            sceneDisplayName,
            "load time${if (fullRender) " (tray) " else " "}for $sceneDisplayName: " +
                "${Report.formatSeconds(ms)} secs",
            hashMapOf("duration" to Report.formatSeconds(ms)),
        )
    }

    fun detach() {
        // sceneDetached is emitted only when a parent box exists and is not disposed, but the
        // layout is detached in every case.
        if (parentBox?.isDisposed == false) {
            context.sceneLifecycleMonitor.sceneDetached.emit(this)
        }
        layoutRoot.detach()
    }

    /** A root scene, as the root scene renderer builds it: laid out on the screen ([rootLayoutSpec]). */
    constructor(
        template: JGOSceneTemplate,
        sceneId: JGOSceneId,
        contentId: JGOContentId?,
        services: JGOContext,
        rootLayoutSpec: RootLayoutSpec,
    ) : this(template, sceneId, contentId, services, rootLayoutSpec as BoxParent)

    /** Makes the scene ready to show: the content of its boxes starts (a timer starts its countdown). */
    fun prepare() {
        // The root box comes first, followed by every nested box found recursively, and each is
        // resumed in turn.
        sequenceOf(layoutRoot).plus(layoutRoot.getChildBoxes(ParserContext.DEFAULT, recursive = true)).forEach { it.onContentResumed() }
    }

    /**
     * This overload has no saved state and no onLoaded value, so unsourced variables start empty.
     */
    constructor(
        model: JGOSceneTemplate?,
        templateId: JGOSceneId,
        contentRef: JGOContentId?,
        context: JGOContext,
        parent: BoxParent,
    ) : this(model, templateId, contentRef, context, parent, emptyMap<Any?, Any?>(), null)
}

/** The name the live variables (JGOEventSourceMonitor, Add/RemoveObserverFunction) give a scene. */
typealias JGOScene = Scene
