package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOPagerBoxModel

/** BOX and NON_SCROLLING_BOX: holds the child boxes its spec lists; only the first scrolls. */
open class ContainerBox(parameters: Parameters, val clipReplicators: Boolean) : Box(parameters) {
    private val childBoxes = ArrayList<Box>()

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
