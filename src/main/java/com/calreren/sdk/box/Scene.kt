package com.calreren.sdk.box

import com.calreren.sdk.infra.now
import com.calreren.sdk.infra.savedStateKey
import com.calreren.sdk.infra.variableResolver
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.MonitoredVariable
import com.calreren.sdk.monitor.StringAttributeType
import com.calreren.sdk.monitor.VariableContext
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.Report
import com.calreren.sdk.ui.tasks.launchTask
import com.calreren.sdk.util.Disposables
import app.atomic.AtomicCounter
import refs.modelRef
import values.ModelValue
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds

/**
 * One instance of a scene template. It registers itself with its parent scene and emits
 * sceneLoaded on creation. It reverses both when destroyed.
 */
internal class Scene(
    model: JGOSceneTemplate?,
    templateId: JGOSceneId,
    contentRef: JGOContentId?,
    val context: JGOContext,
    parent: Node<*>,
    private val savedState: Map<*, *>,
    val onLoaded: ModelValue?,
) {
    companion object {
        private val instanceCounter = AtomicCounter()
    }

    var destroyed = false
        private set

    val model: JGOSceneTemplate? = model
    /**
     * The model's own id takes precedence over the templateId argument, which is used only when
     * there is no model.
     */
    val templateId: JGOSceneId = model?.id ?: templateId
    val contentRef: JGOContentId? = contentRef
    val instanceId: Int = instanceCounter.next()
    val parentBox: Box? = parent as? Box
    val parentScene: Scene? = parentBox?.scene?.scene
    /**
     * Walks up the parent chain, so a scene without a parent scene is its own root.
     */
    val rootScene: Scene = parentScene?.rootScene ?: this

    val disposables = Disposables()
    /**
     * True only when the parent box belongs to a scene that has a document.
     */
    val isChildScene: Boolean = parentBox != null && parentBox.scene.document != null

    var childScenes: Set<Scene> = emptySet()
        private set

    // This scene followed by all scenes nested below it.
    val tree: Sequence<Scene> = sequence {
        yield(this@Scene)
        childScenes.forEach { yieldAll(it.tree) }
    }

    val variables: Map<String, JGOVariable> = if (model?.vars != null) {
        model.vars.mapValues { (varName, v) ->
            val repository = context.variables

            // ENV-scoped vars always read from the environment
            val source = if (v.scope == JGOVariableScope.ENV) JGOVariableSource.ENV else v.source
            val id = when (source) {
                JGOVariableSource.NONE -> VariableId.forScene(varName, templateId)
                JGOVariableSource.SERVER -> VariableId.forSource(varName, JGOVariableSource.SERVER)
                JGOVariableSource.CONTENT -> VariableId.forContent(varName, contentRef)
                JGOVariableSource.ENV -> VariableId.forEnv(varName)
            }

            val type = v.valueType?.type ?: StringAttributeType
            val variable = when (source) {
                JGOVariableSource.NONE -> {
                    // a var without a source belongs to this scene instance; its value is restored
                    // from the root scene's saved state
                    val readClientValue = rootScene.savedState[savedStateKey(this, "var_$varName")]
                    val existingClientVar = readClientValue as? JGOVariableState

                    val variableContext = VariableContext(
                        variableResolver(repository, repository.environment),
                        repository.environment,
                        repository.logger,
                        null,
                        repository.monitor,
                        { "$this/$varName" },
                    )
                    MonitoredVariable(
                        varName,
                        JGOVariableSource.NONE,
                        type,
                        VariableId.forScene(varName, this.templateId),
                        null,
                        if (existingClientVar != null) {
                            // A restored value is re-parsed with the declared type. Without saved
                            // state the value is null and lastModified is 0.
                            type.parse(existingClientVar.value.value, variableContext)
                        } else {
                            null
                        },
                        lastModified = existingClientVar?.lastModified ?: 0L,
                        context = variableContext,
                        propertyCode = repository.propertyProvider.getActivePropertyCode(),
                        isSceneVar = true,
                    )
                }
                else -> repository.findVariable(id) ?: run {
                    var name = varName
                    if (v.source == JGOVariableSource.CONTENT && contentRef != null) {
                        // Content-sourced variables get a name scoped to the content ref, matching
                        // the lookup in getVariable.
                        name = VariableId.contentScopedName(name, contentRef)
                    }
                    repository.createVariable(name, source, type, id, v.scope, null, true)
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

    val loadStart = now(context.clock)
    val scope = kotlinx.coroutines.v1_2(parentScene?.scope)

    override fun toString(): String {
        return "Scene(templateId=$templateId, instanceId=$instanceId, contentId=${contentRef})"
    }

    /**
     * Initializers run in declaration order, so variables, loadStart and scope already exist when
     * the layout boxes are created.
     */
    val layoutRoot = createBox(this, parent, model?.layout ?: JGOLayoutBoxModel())

    /**
     * Registration and the sceneLoaded event happen only after the layout root is built.
     */
    init {
        parentScene?.let {
            it.childScenes += this
        }

        context.sceneLifecycleMonitor.sceneLoaded.emit(this)
    }

    @Synchronized
    fun destroy() {
        // Repeated calls return early, so teardown and sceneUnloaded happen at most once.
        if (destroyed) return
        destroyed = true

        layoutRoot.destroy()

        // Hands this scene's saved state to the UI state on the UI scope.
        launchTask(context.uiScope) {
            context.uiState.setTemplateUIState(templateId, contentRef, savedState)
        }

        scope.b(CancellationException("Scene destroyed"))
        disposables.dispose()
        variables.values.forEach { variable ->
            variable.destroy()
        }
        // childScenes is a read-only set that gets replaced, so children removing themselves from
        // it do not affect this loop.
        childScenes.forEach { it.destroy() }
        childScenes = emptySet()
        parentScene?.let {
            it.childScenes -= this
        }
        context.sceneLifecycleMonitor.sceneUnloaded.emit(this)
    }

    /**
     * Empty names give null. For content scenes, a name without '/' is tried in its content-scoped
     * form first, then as given.
     */
    fun getVariable(varName: String): JGOVariable? {
        if (varName.isEmpty()) return null
        val vars = this.variables
        val slug = this.contentRef
        if (slug != null && !varName.contains("/")) {
            vars[VariableId.contentScopedName(varName, slug)]?.let { return it }
        }
        return vars[varName]
    }

    fun reportLoadTime(fullRender: Boolean) {
        // Measured from construction of this scene, not from when rendering started.
        val ms = loadStart.millisUntil(now(context.clock))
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
        // sceneDetached is emitted only while the parent box is still alive. The layout is
        // detached either way.
        if (parentBox?.isDestroyed() == false) {
            context.sceneLifecycleMonitor.sceneDetached.emit(this)
        }
        layoutRoot.detach()
    }

    /**
     * Used when there is no saved state and no onLoaded value.
     */
    constructor(
        model: JGOSceneTemplate?,
        templateId: JGOSceneId,
        contentRef: JGOContentId?,
        context: JGOContext,
        parent: Node<*>,
    ) : this(model, templateId, contentRef, context, parent, emptyMap<Any?, Any?>(), null)
}
