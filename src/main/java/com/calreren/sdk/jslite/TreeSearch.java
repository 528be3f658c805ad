/*
 * Holds two helpers. toDataSource wraps any value as a LocalizedValue, either a TransformableMap
 * or a TransformableList. containsTextInTree searches a Box tree depth-first for text displayed by
 * any TextBox in it.
 */
package com.calreren.sdk.jslite;

import com.calreren.sdk.box.Box;
import com.calreren.sdk.box.TextBox;
import com.calreren.sdk.infra.LocalizedValue;
import com.calreren.sdk.infra.TransformableList;
import com.calreren.sdk.infra.TransformableMap;
import com.calreren.sdk.parsers.ParserContext;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TreeSearch {
    /**
     * Maps are copied into a LinkedHashMap with their keys converted by String.valueOf, which
     * keeps entry order. When two keys give the same string, such as 1 and "1", the later entry
     * wins, and a null key becomes "null". Lists are wrapped as they are. Other values that
     * ValueConversions can turn into a sequence are collected into a list, and anything else
     * becomes an empty map.
     */
    public static final LocalizedValue toDataSource(Object obj) {
        LocalizedValue transformableList;
        if (obj instanceof Map) {
            Map map = (Map) obj;
            LinkedHashMap linkedHashMap = new LinkedHashMap(map.size());
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                linkedHashMap.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            transformableList = new TransformableMap(linkedHashMap);
        } else if (obj instanceof List) {
            transformableList = new TransformableList((List) obj);
        } else {
            kotlin.sequences.Sequence sequence = com.calreren.sdk.util.ValueConversions.INSTANCE.toSequenceOrNull(obj);
            transformableList = sequence != null ? new TransformableList(kotlin.sequences.SequencesKt.toList(sequence)) : new TransformableMap(java.util.Collections.emptyMap());
        }
        return transformableList;
    }

    /**
     * Checks a box before its children and returns at the first match, so later siblings are not
     * visited. A null display text counts as no match, and recursion depth equals tree depth.
     */
    public static final boolean containsTextInTree(ParserContext context, Box searchBox, String text, boolean ignoreCase) {
        if (searchBox instanceof TextBox) {
            String displayText = ((TextBox) searchBox).getDisplayText(context);
            if (displayText != null && kotlin.text.StringsKt.contains(displayText, text, ignoreCase)) {
                return true;
            }
        }
        for (Iterator iterator = searchBox.getChildren().iterator(); iterator.hasNext();) {
            Box child = (Box) iterator.next();
            if (containsTextInTree(context, child, text, ignoreCase)) {
                return true;
            }
        }
        return false;
    }
}
