package com.calreren.sdk.box.params;

import com.calreren.sdk.box.Node;
import com.calreren.sdk.parsers.ParserContext;

/**
 * Parameter with a declared AttributeType, resolved against a node.
 */
public interface TypedParam {
    AttributeType getType();

    Object resolve(Node node, NodeAttribute nodeAttribute, ParserContext parserContext);
}
