package com.calreren.sdk.box.params;

import com.calreren.sdk.parsers.ParserContext;
import com.calreren.sdk.util.JGOTypeConverter;

/**
 * Value type for node attributes: parses raw values, encodes them back, and carries a default.
 */
public interface AttributeValueType {

    public static final AttributeValueTypes Companion = AttributeValueTypes.INSTANCE;

    Object getDefault();

    DelegatingValueType getSchema();

    Object parse(Object value, JGOTypeConverter languageConverter, ParserContext parserContext);

    Object encode(Object obj, JGOTypeConverter languageConverter, ParserContext parserContext);

    /**
     * Combined with validate and map to build the types in AttributeValueTypes.
     */
    TransformedValueType withDefault(Object value);
}
