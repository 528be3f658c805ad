package com.calreren.sdk.box

import androidx.compose.ui.unit.Dp
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionBoxFactory
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.BorderAttributes
import com.calreren.sdk.box.params.BoxAttributes
import com.calreren.sdk.box.params.BoxBoolAttributes
import com.calreren.sdk.box.params.Evaluable
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PaddingParams
import com.calreren.sdk.box.params.RoundedCornerParams
import com.calreren.sdk.box.params.localAttribute
import com.calreren.sdk.box.params.specAttribute
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.BaseViewModel
import com.calreren.sdk.ui.ImageBinding
import com.calreren.sdk.ui.LinkedViewModel
import com.calreren.sdk.ui.UiAction
import com.calreren.sdk.ui.compose.showIn
import com.calreren.sdk.ui.NodeVisitor
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.util.JGOColor

/**
 * One box of a scene: its spec, its groups of attributes (style, padding, borders, corners,
 * bounds) and the view bound to it. Subclasses add the attributes of their kind. A box whose spec
 * gives it a primary action is a button: a tap runs its actions.
 */
abstract class Box(val parameters: Parameters) : Node(), BoxParent, BaseViewModel, NodeVisitor, ButtonBox,
    LinkedViewModel<ImageBinding> {
    val scene: Scene get() = parameters.scene
    open val spec: BoxModel get() = parameters.spec
    val type: JGOBoxType get() = spec.type
    /** The shake listener's name for [type]. */
    fun getBoxType(): JGOBoxType = type
    val id: String? get() = spec.id
    val parent: BoxParent get() = parameters.parent
    val parentBox: Box? get() = parent as? Box
    val name: String? get() = spec.name

    override val nodeContext: BoxServices get() = scene.context.nodeContext

    val style = BoxStyle(this, spec)
    internal val padding = PaddingParams(this, spec)
    internal val borders = BorderAttributes(this, spec)
    internal val cornerRadii = RoundedCornerParams(this, spec)
    internal val attributes = BoxAttributes(this, spec)
    internal val flags = BoxBoolAttributes(this, spec)
    /** What a flex parent reads off this box as its child (grow, align-self); null in other parents. */
    internal val layoutAttributes: FlexChildAttributes? = if (parent is JGOFlexBox) FlexChildAttributes(this, spec) else null

    /** The directions a box scrolls in (the spec's scroll direction). */
    typealias ScrollDirection = JGOScrollDirection

    /** The view this box is drawn in, once the UI has bound one. */
    var boundView: UiNodeMarker? = null

    /** The boxes inside this one. */
    open val children: List<Box> get() = emptyList()

    open fun paramGroups(): Sequence<AttributeOwner> =
        sequenceOf(style, padding, borders, cornerRadii, attributes, flags) + listOfNotNull(layoutAttributes)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? =
        paramGroups().firstNotNullOfOrNull { it.getAttribute(attrKey) }

    /** Sets an attribute from outside (an action or the UI), coerced to its type. */
    open fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        getAttribute(attrKey)?.setCoercedValue(value)
    }

    /** A value computed on demand for [attrKey] rather than held in an attribute. */
    open fun getEventHandler(attrKey: JGONodeAttributeKey): Evaluable? = null

    /** An attribute read from the spec value [parameters], or [defaultValue] without one. */
    fun createAttribute(
        parameters: JGOValueModel?,
        key: JGONodeAttributeKey,
        type: AttributeValueType,
        defaultValue: Any? = type.default,
    ): NodeAttribute = specAttribute(this, parameters, key, type, defaultValue)

    /** An attribute no spec sets; the box itself changes it. */
    fun createLocalAttribute(
        key: JGONodeAttributeKey,
        type: AttributeValueType,
        defaultValue: Any? = type.default,
    ): NodeAttribute = localAttribute(this, key, type, defaultValue)

    /** Whether the box is shown; a box the spec hides takes no space. */
    fun isVisible(context: ParserContext?): Boolean = flags.visible.evaluate(context ?: ParserContext.DEFAULT) as Boolean

    /** Visible, and inside boxes that are all displayed. */
    fun isDisplayed(context: ParserContext?): Boolean = isVisible(context) && (parentBox?.isDisplayed(context) ?: true)

    /** The width of the box's content ([size]: smallest, largest, or fitted to what the parent offers). */
    open fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float = 0f

    open fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float = 0f

    /** The content width of a displayed box; 0 for one that is not. */
    fun resolveWidth(size: JGOContentSize, context: ParserContext): Float =
        if (isDisplayed(context)) getIntrinsicWidth(size, context) else 0f

    fun resolveHeight(size: JGOContentSize, context: ParserContext): Float =
        if (isDisplayed(context)) getIntrinsicHeight(size, context) else 0f

    /** The width [forNode] gets of [available]; a box that places its children itself changes it. */
    open fun layoutWidth(context: ParserContext, available: Float, forNode: Box?): Float = available

    // The names the box classes give createAttribute and createLocalAttribute.
    fun attribute(params: JGOValueModel?, key: JGONodeAttributeKey, type: AttributeValueType, defaultValue: Any? = type.default) =
        createAttribute(params, key, type, defaultValue)
    fun bindParam(attribute: JGOValueModel?, attrKey: JGONodeAttributeKey, type: AttributeValueType, default: Any? = type.default) =
        createAttribute(attribute, attrKey, type, default)
    fun modelAttribute(spec: JGOValueModel?, key: JGONodeAttributeKey, type: AttributeValueType, default: Any?) =
        createAttribute(spec, key, type, default)
    fun createParam(attr: JGOValueModel?, key: JGONodeAttributeKey, type: AttributeValueType, default: Any?) =
        createAttribute(attr, key, type, default)
    fun newAttribute(spec: JGOValueModel?, key: JGONodeAttributeKey, type: AttributeValueType, default: Any?) =
        createAttribute(spec, key, type, default)
    fun attribute(key: JGONodeAttributeKey, type: AttributeValueType, default: Any?) = createLocalAttribute(key, type, default)

    /** Whether the box's content gives it a size of its own. */
    open fun hasIntrinsicSize(): Boolean = false

    /** Whether the box paints its own background (a gradient does). */
    open val hasBackground: Boolean get() = false

    /** The colour that reads well on the box's background, where the box knows one. */
    open fun getContrastColor(context: ParserContext): JGOColor? = null

    /** The colour the box shows before its content has loaded, where it has one. */
    open fun getDefaultColor(context: ParserContext?): JGOColor? = null

    /** The context of a read that has no reader. */
    fun parserContext(): ParserContext = ParserContext.DEFAULT

    override fun measureWidth(box: Box?, context: ParserContext): Float =
        (attributes.innerWidth.evaluate(context) as Number).toFloat()

    override fun measureHeight(box: Box?, context: ParserContext): Float =
        (attributes.innerHeight.evaluate(context) as Number).toFloat()

    override fun addChild(view: UiNodeMarker) {
        bindView(this, view)
    }

    /** Shows the box's values in its view, if the UI has bound one. */
    override fun refresh() {
        (boundView as? ImageBinding)?.let { showIn(this, it) }
    }

    /** A change of one of the box's attributes also shows again where the box is drawn. */
    override fun onAttributeChanged(key: JGONodeAttributeKey, fromCache: Boolean) {
        attributeChanged(key, fromCache)
        refresh()
    }

    /** Binds the view ([view], a Compose state) the UI draws this box in, and shows the box's values in it. */
    fun bindState(view: ImageBinding) {
        bindView(this, view)
        refresh()
    }

    // The names the box renderers give bindState.
    fun attach(view: ImageBinding) = bindState(view)
    fun attachState(view: ImageBinding) = bindState(view)
    fun addListener(view: ImageBinding) = bindState(view)
    fun registerState(view: ImageBinding) = bindState(view)
    fun register(view: ImageBinding) = bindState(view)

    /** The view left the screen: the box is no longer drawn in it. */
    override fun dispose() {
        boundView = null
    }

    /** What the UI draws for the box (the main screen's root): the box itself, as its view model. */
    fun layoutData(): BaseViewModel? = this

    /** The boxes inside this one, in the order they are drawn. */
    fun children(): List<Box> = children

    /** Whether the UI reports where it placed the box (onFrameChanged); no kind built asks yet. */
    open val reportsFrame: Boolean get() = false

    /** Where the UI placed the box in its parent, in dp, for the kinds that ask ([reportsFrame]). */
    open fun onFrameChanged(x: Dp, y: Dp, width: Dp, height: Dp) {}

    /** The action a tap runs: the spec's "primaryAction". */
    override val primaryAction: Action? by lazy { ActionBoxFactory.create(this, spec.primaryAction, JGOCauseType.CT_UNKNOWN) }

    /** The action a tap runs after the primary one: the spec's "secondaryAction". */
    override val secondaryAction: Action? by lazy { ActionBoxFactory.create(this, spec.secondaryAction, JGOCauseType.CT_UNKNOWN) }

    /** Whether the box is a button: it has an action to run when tapped. */
    fun isButton(): Boolean = primaryAction != null

    /** A box takes taps unless it says otherwise (a form field that is disabled). */
    override fun isEnabled(): Boolean = true

    /** No box asks the user to confirm its tap yet. */
    override fun confirmDialog(): UiAction? = null

    /** A tap on the box: a button that is enabled runs its actions through its scene's action queue. */
    fun onClick() {
        if (!isEnabled() || !isActive()) return
        listOfNotNull(primaryAction, secondaryAction).forEach(scene.context.actionQueue::enqueue)
    }

    /** The scene's content is no longer shown: animations stop. */
    open fun onContentPaused() {}

    /** The scene's content is shown again. */
    open fun onContentResumed() {}

    /** Whether the box was stopped: it starts nothing more by itself (a timer). */
    var isStopped: Boolean = false
        private set

    /** Stops what the box runs by itself; its scene going away stops it. */
    open fun stop() {
        isStopped = true
    }

    /** Whether the box is in a scene that is still shown: not destroyed, nor its scene. */
    fun isActive(): Boolean = !isDisposed && !scene.destroyed

    /** Builds what the box holds, once it has been created. */
    open fun initialize() {}

    /** The key the box's saved state is stored under in its scene. */
    open fun stateId(): String? = id

    open fun createState(): BoxState? = null

    open fun restoreState(state: BoxState) {}

    /** Unbinds the views of this box and of the boxes inside it. */
    fun detach() {
        boundView = null
        children.forEach { it.detach() }
    }

    /** The boxes inside this one; with [recursive], the boxes inside those too. */
    open fun getChildBoxes(
        parserContext: ParserContext,
        recursive: Boolean = false,
        includeInvisibleNodes: Boolean = false,
    ): Sequence<Box> = children.asSequence().flatMap {
        if (recursive) sequenceOf(it) + it.getChildBoxes(parserContext, true, includeInvisibleNodes) else sequenceOf(it)
    }

    /** The box named [name] in the scene this box shows, if it shows one. */
    open fun findSiblingScene(context: ParserContext, name: String): Box? = null

    /** Destroys the boxes inside, then releases what this box holds; once only. */
    fun destroy() {
        if (isDisposed) return
        isDisposed = true
        children.forEach { it.destroy() }
        stop()
        release()
    }

    /** Releases what the box holds when it is destroyed. */
    protected open fun release() {}
}

/** The box the UI draws [view] for. */
fun bindView(box: Box, view: UiNodeMarker) {
    box.boundView = view
}

/** The name the scene-level code gives a box. */
typealias JGOBox = Box

/** The name the box renderers give a box (the view model of what they draw). */
typealias BoxItem = Box
