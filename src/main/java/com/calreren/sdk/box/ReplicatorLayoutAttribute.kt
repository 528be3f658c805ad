/*
 * Computes the span layout of a replicator box's children. It picks the horizontal or vertical
 * span attribute from the layout and collects header and footer spans only when the layout
 * includes them. It derives item spans from the reference box and returns both parts together as
 * Spans. The child-dependent type ties the result to the children's attributes.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.ChildDependentType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object ReplicatorLayoutAttribute : TypedParam<JGOReplicatorBox> {
    override val type: AttributeType
        get() = ChildDependentType

    override fun resolve(box: JGOReplicatorBox, attr: NodeAttribute, context: ParserContext): Any {
        val reference = box.referenceAttr.evaluate(context) as Box?
        val layout = box.layoutAttr.evaluate(context) as JGOReplicatorBox.ReplicationLayout
        // ROW and HORIZONTAL use horizontal spans, and every other layout uses vertical ones.
        val span: SpanSelector =
            when (layout) {
                JGOReplicatorBox.ReplicationLayout.ROW,
                JGOReplicatorBox.ReplicationLayout.HORIZONTAL,
                -> HorizontalSpanSelector
                else -> VerticalSpanSelector
            }
        val headerFooterSpans: Map<Box, Int> =
            if (layout.includesHeaderFooter) {
                (box.headers + box.footers).associate {
                    val child = it as Box
                    val attributes = child.layoutAttributes as JGOReplicatorBox.ChildLayoutAttributes
                    child to (span.spanAttribute(attributes).evaluate(context) as Number).toInt()
                }
            } else emptyMap()

        val itemSpans: ItemSpans =
            if (reference == null) {
                // Without a reference box, every item spans 0.
                FixedItemSpans(0)
            } else {
                val referenceSpan =
                    span.spanAttribute(reference.layoutAttributes as JGOReplicatorBox.ChildLayoutAttributes)
                // A root span gives one shared span for all items, evaluated with the default
                // context; otherwise each item's span is evaluated in the order of box.items.
                if (referenceSpan.isRoot()) {
                    FixedItemSpans((referenceSpan.evaluateDefault() as Number).toInt())
                } else {
                    box.itemsAttr.evaluate(context)
                    val spans = box.items.map {
                        val attributes = (it.value as Box).layoutAttributes as JGOReplicatorBox.ChildLayoutAttributes
                        (span.spanAttribute(attributes).evaluate(context) as Number).toInt()
                    }
                    PerItemSpans(spans)
                }
            }

        return Spans(headerFooterSpans, itemSpans)
    }
}
