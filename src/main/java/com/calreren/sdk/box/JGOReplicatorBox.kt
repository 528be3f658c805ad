package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.EnumValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOReplicatorBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.ScrollModel

/**
 * REPLICATOR and NON_SCROLLING_REPLICATOR: builds its template box once for each item of its data
 * (each replicant knows its index and item through its ReplicantSpec) and places the replicants
 * by its layout. A new data value builds them again.
 */
open class JGOReplicatorBox(parameters: Parameters, val clipReplicators: Boolean) : Box(parameters), ParentContainer, ScrollModel {
    private val model = spec as JGOReplicatorBoxModel

    val replicationLayout: NodeAttribute =
        createAttribute(model.replicationLayout, JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT, layoutType)
    val replicationData: NodeAttribute =
        createAttribute(model.replicationData, JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA, AttributeValueType.AnyType)

    private val replicants = ArrayList<Box>()

    /** The scene TTL monitor's names: whether the box was destroyed, and the data it replicates as its JSON gives it. */
    val isDestroyed: Boolean get() = isDisposed
    val dataSource: JGOValueModel? get() = model.replicationData

    override val children: List<Box> get() = replicants

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT -> replicationLayout
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA -> replicationData
        else -> super.getAttribute(attrKey)
    }

    override fun initialize() = replicate()

    // the new replicants are built before the view is shown again, so that it shows them
    override fun onAttributeChanged(key: JGONodeAttributeKey, fromCache: Boolean) {
        if (key == JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA) replicate()
        super.onAttributeChanged(key, fromCache)
    }

    /**
     * Whether the replicants are laid out by the list they are linked to (the renderer's column,
     * row or lazy list, one after another, "only the replicated items") rather than each at the
     * place this box computes for it. This box places every replicant itself ([childBound]), so
     * it is never linked: the renderer draws the replicants in a plain Box, each at its own bounds,
     * after the box's own children ([items]).
     */
    val isLinked: Boolean get() = false

    /** The direction the linked list scrolls in: none, as the JSON gives a replicator no scroll direction. */
    val scrollDirection: JGOScrollDirection get() = JGOScrollDirection.NONE

    /** The replicator's own box children, drawn under the replicants: none, its JSON gives it only its template. */
    fun items(): List<Box> = emptyList()

    /** A replicator does not scroll, so it is not pulled: only a vertically scrolling container runs a pull box's action. */
    override fun isRefreshable(): Boolean = false

    override fun isSwipeEnabled(): Boolean = isRefreshable()

    /** Destroys the replicants built before and builds one for each item of the data, in order. */
    private fun replicate() {
        replicants.forEach { it.destroy() }
        replicants.clear()
        val template = model.replicationTemplate ?: return
        (replicationData.evaluate(parserContext()) as? Iterable<*>)?.forEachIndexed { index, item ->
            replicants.add(BoxFactory.createBox(replicants.lastOrNull(), this, ReplicantSpec(index, item), scene, template))
        }
    }

    override fun childBound(child: Box, key: JGONodeAttributeKey, context: ParserContext): Float =
        arrange(context, wrap = true)[child]?.bound(key) ?: 0f

    /** The replicants as placed, with the box's paddings and borders; along the lines of ROW and COLUMN, one line. */
    override fun getIntrinsicWidth(size: JGOContentSize, context: ParserContext): Float =
        extent(context, width = true)

    override fun getIntrinsicHeight(size: JGOContentSize, context: ParserContext): Float =
        extent(context, width = false)

    private fun extent(context: ParserContext, width: Boolean): Float {
        val across = if (replicationLayout.evaluate(context) == ReplicationLayout.COLUMN) width else !width
        val bounds = arrange(context, wrap = across).values
        val content = bounds.maxOfOrNull { if (width) it.left + it.width else it.top + it.height } ?: 0f
        return content + edges(this, width, context)
    }

    /**
     * Places the replicants one after another, each at its own size: down (VERTICAL), across
     * (HORIZONTAL), in rows (ROW) or columns (COLUMN) that start again when the next would pass
     * the inner size, when [wrap]; CUSTOM leaves each where its own left and top put it.
     */
    private fun arrange(context: ParserContext, wrap: Boolean): Map<Box, ChildBounds> {
        // read first, so that whatever reads the layout is told when the data changes
        replicationData.evaluate(context)
        val layout = replicationLayout.evaluate(context) as ReplicationLayout
        val vertical = layout == ReplicationLayout.VERTICAL || layout == ReplicationLayout.COLUMN
        val limit = if (wrap && (layout == ReplicationLayout.ROW || layout == ReplicationLayout.COLUMN)) {
            (if (vertical) attributes.innerHeight else attributes.innerWidth).floatValue(context)
        } else {
            Float.MAX_VALUE
        }
        var main = 0f
        var cross = 0f
        var line = 0f
        return replicants.associateWith { child ->
            val width = child.attributes.intrinsicWidth.floatValue(context)
            val height = child.attributes.intrinsicHeight.floatValue(context)
            if (layout == ReplicationLayout.CUSTOM) {
                return@associateWith ChildBounds(
                    child.attributes.intrinsicLeft.floatValue(context), child.attributes.intrinsicTop.floatValue(context), width, height,
                )
            }
            val along = if (vertical) height else width
            if (main > 0 && main + along > limit) {
                main = 0f
                cross += line
                line = 0f
            }
            val bounds = if (vertical) ChildBounds(cross, main, width, height) else ChildBounds(main, cross, width, height)
            main += along
            line = maxOf(line, if (vertical) width else height)
            bounds
        }
    }

    enum class ReplicationLayout {
        VERTICAL, HORIZONTAL, ROW, COLUMN, CUSTOM;

        companion object {
            /** The renderer's name for [VERTICAL]. */
            val REPLAYOUT_VERTICAL = VERTICAL
        }
    }

    companion object {
        private val layoutType = EnumValueType(ReplicationLayout.values(), { it.name }, ReplicationLayout.VERTICAL)
    }
}

typealias ReplicatorBox = JGOReplicatorBox
