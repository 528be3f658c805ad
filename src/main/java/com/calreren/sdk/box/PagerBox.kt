/*
 * A container whose children are pages, with one page shown at a time. The current page is tracked
 * twice, as a Box attribute and as an index attribute, and setCurrentPage updates both together.
 * setAttribute and restoreState route every page change through setCurrentPage, either directly or
 * through the wrapping selectPageWrapped. The intrinsic size is the largest child plus padding.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOPagerBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.PagerNodeMarker
import com.calreren.sdk.ui.UiNodeMarker
import com.calreren.sdk.util.ValueConversions

class JGOPagerBox(config: BoxConfig) :
    ContainerBox(config, false), PagerNodeMarker {

    companion object

    /**
     * Starts as null. It only changes together with currentPageIndex, inside setCurrentPage.
     */
    val currentPage: NodeAttribute = attribute(
        JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE,
        AttributeValueType.BoxType,
        null
    )

    val currentPageIndex: NodeAttribute
    val transition: NodeAttribute
    val loop: NodeAttribute

    init {
        currentPageIndex = attribute(
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX,
            AttributeValueType.IntType,
            AttributeValueType.IntType.default
        )
        // The model must be a JGOPagerBoxModel, or construction fails here.
        val spec = config.model as JGOPagerBoxModel
        // Transition values are matched by enum name, and FADE is the default.
        val transitionType = EnumValueType(
            JGOPagerBox.Transition.values(),
            { it.name },
            JGOPagerBox.Transition.FADE
        )
        transition = modelAttribute(
            spec.transition,
            JGONodeAttributeKey.PAGERBOX_TRANSITION,
            transitionType,
            transitionType.default
        )
        loop = modelAttribute(
            spec.loop,
            JGONodeAttributeKey.BOX_LOOP,
            AttributeValueType.BooleanType,
            AttributeValueType.BooleanType.default
        )
    }

    override fun createState(): BoxState {
        // If the cached index cannot be converted, -1 is saved. setCurrentPage ignores -1 on
        // restore, so the page is left unchanged.
        val index = ValueConversions.toIntOrNull(currentPageIndex.cachedValue)
        return JGOPagerBoxState(index ?: -1)
    }

    override fun addChild(view: UiNodeMarker) {
        bindView(this, view)
    }

    /**
     * Wraps an index into the page range. For 3 pages, -1 gives 2 and 4 gives 1. An index below
     * -count stays negative after the modulo, for example -5 gives -2, and then selects nothing.
     */
    fun selectPageWrapped(i: Int) {
        val count = children.count()
        // A pager with no pages ignores the request.
        if (count == 0) return
        val wrappedIndex = if (count > 0) {
            val j = if (i < 0)  i + count else i
            j % count
        } else 0
        setCurrentPage(wrappedIndex, false)
    }

    fun setCurrentPage(index: Int, force: Boolean) {
        // A negative index, or one past the last page, gives null. In that case no attribute
        // changes and no page is refreshed.
        val newPage = if (index < 0) null else children.drop(index).firstOrNull() as Box?
        if (newPage != null) {
            // The previous page is read before the update, so both the old and the new page get
            // refreshed.
            val prev = currentPage.cachedValue as Box?
            currentPage.updateValue(newPage, force = force)
            currentPageIndex.updateValue(index, force = force)
            prev?.refresh()
            newPage.refresh()
        }
    }

    override fun setAttribute(attrKey: JGONodeAttributeKey, data: Any?) {
        fun setPage() {
            when (data) {
                is Box -> {
                    // A Box that is not one of the children gives -1 and is ignored.
                    val index = children.indexOf(data)
                    if (index >= 0) setCurrentPage(index, false)
                }
                is String -> {
                    // Numeric strings are wrapped like numbers, so "-1" selects the last page. Any
                    // other string is matched against child ids, and a string with no match is
                    // ignored.
                    val index = data.toIntOrNull()
                    if (index != null) selectPageWrapped(index)
                    else {
                        val idx = children.indexOfFirst { (it as Box).id == data }
                        if (idx >= 0) setCurrentPage(idx, false)
                    }
                }
                is Number -> {
                    val index = data.toInt()
                    selectPageWrapped(index)
                }
            }
        }

        when (attrKey) {
            // Values of other types, including null, leave the current page as it is.
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE -> setPage()

            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX -> {
                // Values that do not convert to an int are ignored.
                val i = ValueConversions.toIntOrNull(data)
                if (i != null) selectPageWrapped(i.toInt())
            }
            else -> super.setAttribute(attrKey, data)
        }
    }

    override fun restoreState(state: BoxState) {
        if (state is JGOPagerBoxState) {
            // The saved index is applied without wrapping.
            setCurrentPage(state.pageIndex, false)
        }
    }

    /**
     * Returns the pager's own attributes for its four keys; every other key goes to the parent
     * class.
     */
    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE -> currentPage
        JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX -> currentPageIndex
        JGONodeAttributeKey.PAGERBOX_TRANSITION -> transition
        JGONodeAttributeKey.BOX_LOOP -> loop
        else -> super.getAttribute(attrKey)
    }

    // the pager grows to its largest child plus padding
    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float {
        // For example, padding of 8 and 8 with children 100 and 120 wide gives 136. With no
        // children, only the padding counts. The result is never negative.
        val start = (padding.paddingLeft.evaluate(context) as Number).toFloat()
        val horizontalPadding = (padding.paddingRight.evaluate(context) as Number).toFloat() + start
        return Math.max(
            0f,
            horizontalPadding
                + (children.map { (it as Box).resolveWidth(size, context) }.maxOrNull() ?: 0f)
        )
    }

    /**
     * Works like getIntrinsicWidth, but uses top and bottom padding and each child's height.
     */
    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float {
        val top = (padding.paddingTop.evaluate(context) as Number).toFloat()
        val verticalPadding = (padding.paddingBottom.evaluate(context) as Number).toFloat() + top
        return Math.max(
            0f,
            verticalPadding
                + (children.map { (it as Box).resolveHeight(size, context) }.maxOrNull() ?: 0f)
        )
    }

    /** The pages, as the pager renderer names them: the children. */
    val items: List<Box> get() = children

    /** The user turned the pager to page [index]: it becomes the current page. */
    fun setPage(index: Int) = setCurrentPage(index, false)

    /** How the pager moves from one page to the next. */
    enum class Transition { FADE, SLIDE_HORIZONTAL, SLIDE_VERTICAL }
}

/** The name the factory gives the pager. */
typealias PagerBox = JGOPagerBox
