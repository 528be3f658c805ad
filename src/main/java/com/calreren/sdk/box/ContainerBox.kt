package com.calreren.sdk.box

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.network.models.BoxType
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOPagerBoxModel
import com.calreren.sdk.ui.ScrollableBox

/** BOX and NON_SCROLLING_BOX: holds the child boxes its spec lists; only the first scrolls. */
open class ContainerBox(parameters: Parameters, val clipReplicators: Boolean) : Box(parameters), ScrollableBox {
    private val childBoxes = ArrayList<Box>()

    /** Where the content is scrolled to, in dp from its start (its view reports it). */
    var scrollOffsetX: Dp = 0.dp
        private set
    var scrollOffsetY: Dp = 0.dp
        private set

    /**
     * The direction the content scrolls in: a BOX's spec "scrollDirection" ("none", "vertical",
     * "horizontal" or "both"), vertical without one; NON_SCROLLING_BOX and the kinds built on a
     * container (flex, pager, submit button) none.
     */
    override fun scrollDirection(): JGOScrollDirection =
        if (type != BoxType.BOX) JGOScrollDirection.NONE
        else JGOScrollDirection.values().firstOrNull { it.jsonValue == (spec as? JGOLayoutBoxModel)?.scrollDirection?.value }
            ?: JGOScrollDirection.VERTICAL

    override fun setScrollX(x: Dp) {
        scrollOffsetX = x
    }

    override fun setScrollY(y: Dp) {
        scrollOffsetY = y
    }

    /** What pulling the content down runs: the primaryAction of its first PULL child with one, where it scrolls vertically. */
    val pullAction: Action?
        get() = if (scrollDirection().includesVertical) children.firstNotNullOfOrNull { (it as? PullBox)?.primaryAction } else null

    override val children: List<Box> get() = childBoxes

    override fun initialize() {
        var prevSibling: Box? = null
        val childSpecs = (spec as? JGOPagerBoxModel)?.children ?: (spec as JGOLayoutBoxModel).children
        childSpecs.forEach { childSpec ->
            val child = BoxFactory.createBox(scene, this, childSpec, prevSibling)
            childBoxes.add(child)
            prevSibling = child
        }
    }
}
