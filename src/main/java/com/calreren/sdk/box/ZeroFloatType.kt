/*
 * Resolves its attribute to 0f for any Box, ignoring the attribute and the context. A node that is
 * not a Box makes the cast throw.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.box.params.ZeroFloatAttributeType
import com.calreren.sdk.parsers.ParserContext

object ZeroFloatType : TypedParam {
    override val type: AttributeType
        get() = ZeroFloatAttributeType

    override fun resolve(node: AttributeHost, attr: NodeAttribute, context: ParserContext): Any {
        node as Box
        return 0f
    }
}
