/*
 * Declares fourteen resolvers, each turning one box input into a NodeAttribute. Six take
 * BoxAttributes, four take AttributeExpression, three take BoxStyle and one takes BoxLayoutSpec.
 * Methods that share a parameter type differ only by name, so an implementer must keep each named
 * variant distinct.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.box.params.AttributeExpression;
import com.calreren.sdk.box.params.BoxAttributes;
import com.calreren.sdk.box.params.NodeAttribute;

public interface BoxParamsResolver {
    NodeAttribute resolveI(BoxAttributes args);

    NodeAttribute resolveZ(AttributeExpression args);

    NodeAttribute resolveY(BoxStyle args);

    NodeAttribute resolveIDefault(BoxAttributes args);

    NodeAttribute resolveZDefault(AttributeExpression args);

    NodeAttribute resolveIFallback(BoxAttributes args);

    NodeAttribute resolveYFallback(BoxStyle args);

    NodeAttribute resolveL(BoxLayoutSpec args);

    NodeAttribute resolveZAlt(AttributeExpression args);

    NodeAttribute resolveIAlt(BoxAttributes args);

    NodeAttribute resolveIOther(BoxAttributes args);

    NodeAttribute resolveYOther(BoxStyle args);

    NodeAttribute resolveZOther(AttributeExpression args);

    NodeAttribute resolveIFinal(BoxAttributes args);
}
