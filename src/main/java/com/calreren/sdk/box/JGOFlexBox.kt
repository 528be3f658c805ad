/*
 * Lays out a container's shown children along one axis, like CSS flexbox. It reads three enum
 * attributes from the model: direction, justifyContent and alignItems. It also reads each child's
 * grow and alignSelf attributes. A child's final left, top, width or height is asked for through
 * childBound, which runs the whole arrangement each time and picks one value. So every bound of
 * every child repeats the full computation. The container's own intrinsic size comes from extent,
 * which uses the children's intrinsic sizes and ignores grow and justification.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOFlexBoxModel
import com.calreren.sdk.parsers.ParserContext

/**
 * FLEX and NON_SCROLLING_FLEX: a container whose children flow in one row or column. It places
 * them itself: their final bounds come from [childBound].
 */
open class JGOFlexBox(parameters: Parameters, clipReplicators: Boolean) :
    ContainerBox(parameters, clipReplicators), ParentContainer {
    private val model = spec as JGOFlexBoxModel

    val direction: NodeAttribute = createAttribute(model.flexDirection, JGONodeAttributeKey.FLEXBOX_DIRECTION, directionType)
    val justifyContent: NodeAttribute = createAttribute(model.justifyContent, JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT, justifyContentType)
    val alignItems: NodeAttribute = createAttribute(model.alignItems, JGONodeAttributeKey.FLEXBOX_ALIGN_ITEMS, alignItemsType)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.FLEXBOX_DIRECTION -> direction
        JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT -> justifyContent
        JGONodeAttributeKey.FLEXBOX_ALIGN_ITEMS -> alignItems
        else -> super.getAttribute(attrKey)
    }

    /**
     * A child missing from the arrangement gets 0 for every bound, because hidden children are
     * filtered out.
     */
    override fun childBound(child: Box, key: JGONodeAttributeKey, context: ParserContext): Float =
        arrange(context)[child]?.bound(key) ?: 0f

    /** The content: the children one after another along the axis, the largest across it. */
    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float = extent(context, width = true)

    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float = extent(context, width = false)

    private fun extent(context: ParserContext, width: Boolean): Float {
        val sizes = children.filter { it.isVisible(context) }
            .map { (if (width) it.attributes.intrinsicWidth else it.attributes.intrinsicHeight).floatValue(context) }
        // Sums sizes only when the asked dimension runs along the axis. For ROW with visible
        // widths 30 and 50, the width is 80 and the height is the larger child height, each plus
        // paddings and borders.
        val alongAxis = width != (direction.evaluate(context) as Direction).isVertical
        return (if (alongAxis) sizes.sum() else sizes.maxOrNull() ?: 0f) + edges(this, width, context)
    }

    /**
     * Places the shown children in the inner area: each takes its own size along the axis plus its
     * flexGrow share of the space left, the children are spaced by justifyContent, and across the
     * axis they sit or stretch by their alignSelf, or by alignItems when that is AUTO.
     */
    private fun arrange(context: ParserContext): Map<Box, ChildBounds> {
        val direction = direction.evaluate(context) as Direction
        val vertical = direction.isVertical
        val items = children.filter { it.isVisible(context) }
        fun along(box: Box) = if (vertical) box.attributes.intrinsicHeight else box.attributes.intrinsicWidth
        fun across(box: Box) = if (vertical) box.attributes.intrinsicWidth else box.attributes.intrinsicHeight
        val space = (if (vertical) attributes.innerHeight else attributes.innerWidth).floatValue(context)
        val crossSpace = (if (vertical) attributes.innerWidth else attributes.innerHeight).floatValue(context)

        val sizes = items.map { along(it).floatValue(context) }.toMutableList()
        // Every visible child must have layoutAttributes, or this throws.
        val grows = items.map { it.layoutAttributes!!.growAttr.floatValue(context) }
        var free = space - sizes.sum()
        // Grow shares out only positive free space. With space 200, sizes 40 and 60, and grows 1
        // and 3, free is 100 and sizes become 65 and 135. Free then drops to 0, so justifyContent
        // has nothing left to place.
        if (free > 0 && grows.sum() > 0) {
            sizes.indices.forEach { sizes[it] += free * grows[it] / grows.sum() }
            free = 0f
        }
        // The spacing modes use the clamped spare. CENTER and FLEX_END use free, which may be
        // negative: overflowing by 20 under CENTER starts at -10.
        val spare = free.coerceAtLeast(0f)
        val (start, gap) = when (justifyContent.evaluate(context) as JustifyContent) {
            JustifyContent.FLEX_START -> 0f to 0f
            JustifyContent.CENTER -> free / 2 to 0f
            JustifyContent.FLEX_END -> free to 0f
            JustifyContent.SPACE_BETWEEN -> 0f to if (items.size > 1) spare / (items.size - 1) else 0f
            JustifyContent.SPACE_AROUND -> spare / items.size / 2 to spare / items.size
            // Worked number: spare 90 over two items gives start 30 and gap 30.
            JustifyContent.SPACE_EVENLY -> spare / (items.size + 1) to spare / (items.size + 1)
        }
        // Reversed directions mirror each main position inside space. With space 200, a first
        // child of size 50 gets main 150.
        val reverse = direction == Direction.ROW_REVERSE || direction == Direction.COLUMN_REVERSE
        // This is compared by name with alignSelf. BASELINE, and any value other than CENTER,
        // FLEX_END and STRETCH, falls to the else branch and sits at cross 0.
        val alignItems = (alignItems.evaluate(context) as AlignItems).name
        var position = start
        return items.withIndex().associate { (i, child) ->
            val main = if (reverse) space - position - sizes[i] else position
            // The gap is added after every child, including the last, but only the next child
            // reads position.
            position += sizes[i] + gap
            val alignSelf = child.layoutAttributes!!.alignSelfAttr.evaluate(context) as FlexChildAttributes.AlignSelf
            val align = if (alignSelf == FlexChildAttributes.AlignSelf.AUTO) alignItems else alignSelf.name
            val crossSize = if (align == "STRETCH") crossSpace else across(child).floatValue(context)
            val cross = when (align) {
                "CENTER" -> (crossSpace - crossSize) / 2
                "FLEX_END" -> crossSpace - crossSize
                else -> 0f
            }
            // ChildBounds takes left, top, width and height, so a vertical axis puts main in top
            // and the cross offset in left.
            child to if (vertical) ChildBounds(cross, main, crossSize, sizes[i]) else ChildBounds(main, cross, sizes[i], crossSize)
        }
    }

    enum class Direction(val isVertical: Boolean) { ROW(false), ROW_REVERSE(false), COLUMN(true), COLUMN_REVERSE(true) }

    enum class JustifyContent { FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY }

    enum class AlignItems { FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE }

    companion object {
        // The spec names each value as its constant, in any case ("row_reverse", "SPACE_BETWEEN").
        private val directionType = EnumValueType(Direction.values(), { it.name }, Direction.ROW)
        private val justifyContentType = EnumValueType(JustifyContent.values(), { it.name }, JustifyContent.FLEX_START)
        private val alignItemsType = EnumValueType(AlignItems.values(), { it.name }, AlignItems.STRETCH)
    }
}

typealias FlexBox = JGOFlexBox
