/*
 * Builds six lookup tables for the flex box enums when the class loads: justify content, wrap,
 * align self, align items, align content and direction. Each table turns an enum constant into a
 * small case number by indexing with the constant's ordinal. A switch that reads a table therefore
 * depends on these numbers, not on the enum's declaration order. Each table is filled completely
 * before it is published in its field.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.box.JGOFlexBox$AlignContent;
import com.calreren.sdk.box.JGOFlexBox$AlignItems;
import com.calreren.sdk.box.JGOFlexBox$ChildLayoutAttributes$AlignSelf;
import com.calreren.sdk.box.JGOFlexBox$Direction;
import com.calreren.sdk.box.JGOFlexBox$JustifyContent;
import com.calreren.sdk.box.JGOFlexBox$Wrap;

public abstract class FlexBoxSwitchMaps {
    /**
     * Each array is indexed by an enum constant's ordinal and holds a case number counting from 1,
     * or 0 for a constant given no number.
     */
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$JustifyContent;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Wrap;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$ChildLayoutAttributes$AlignSelf;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignItems;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignContent;
    public static final int[] $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Direction;

    static {
        // Sized by values().length so every ordinal is in range. For example, a switch over
        // JustifyContent reads this table at CENTER.ordinal() and gets 2, whatever CENTER's
        // position in the enum. SPACE_EVENLY gets 6.
        int[] justifyContentMap = new int[JGOFlexBox$JustifyContent.values().length];
        // If a constant cannot be found at run time, NoSuchFieldError is swallowed and its slot
        // stays 0. The remaining entries and class initialization still complete.
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.END.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.SPACE_AROUND.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.SPACE_BETWEEN.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            justifyContentMap[JGOFlexBox$JustifyContent.SPACE_EVENLY.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        // Published only after all six entries are written, so a reader never sees a partly filled
        // table.
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$JustifyContent = justifyContentMap;
        // Wrap table: NO_WRAP 1, WRAP 2 and WRAP_REVERSE 3, numbered in assignment order.
        int[] wrapMap = new int[JGOFlexBox$Wrap.values().length];
        try {
            wrapMap[JGOFlexBox$Wrap.NO_WRAP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            wrapMap[JGOFlexBox$Wrap.WRAP.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            wrapMap[JGOFlexBox$Wrap.WRAP_REVERSE.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Wrap = wrapMap;
        // Align self table with six entries, FLEX_START 1 through AUTO 6. AUTO gets its own
        // number, so a switch can treat it apart from the five explicit alignments.
        int[] alignSelfMap = new int[JGOFlexBox$ChildLayoutAttributes$AlignSelf.values().length];
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.FLEX_START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.FLEX_END.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.CENTER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.STRETCH.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.BASELINE.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignSelfMap[JGOFlexBox$ChildLayoutAttributes$AlignSelf.AUTO.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$ChildLayoutAttributes$AlignSelf = alignSelfMap;
        // Align items table with five entries. CENTER comes first and gets 1, which need not match
        // its ordinal.
        int[] alignItemsMap = new int[JGOFlexBox$AlignItems.values().length];
        try {
            alignItemsMap[JGOFlexBox$AlignItems.CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignItemsMap[JGOFlexBox$AlignItems.STRETCH.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignItemsMap[JGOFlexBox$AlignItems.START.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignItemsMap[JGOFlexBox$AlignItems.END.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignItemsMap[JGOFlexBox$AlignItems.BASELINE.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignItems = alignItemsMap;
        // Align content table, with six entries from CENTER 1 to SPACE_BETWEEN 6.
        int[] alignContentMap = new int[JGOFlexBox$AlignContent.values().length];
        try {
            alignContentMap[JGOFlexBox$AlignContent.CENTER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignContentMap[JGOFlexBox$AlignContent.STRETCH.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignContentMap[JGOFlexBox$AlignContent.START.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignContentMap[JGOFlexBox$AlignContent.END.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignContentMap[JGOFlexBox$AlignContent.SPACE_AROUND.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            alignContentMap[JGOFlexBox$AlignContent.SPACE_BETWEEN.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$AlignContent = alignContentMap;
        // Direction table: COLUMN 1, COLUMN_REVERSE 2, ROW 3, ROW_REVERSE 4.
        int[] directionMap = new int[JGOFlexBox$Direction.values().length];
        try {
            directionMap[JGOFlexBox$Direction.COLUMN.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            directionMap[JGOFlexBox$Direction.COLUMN_REVERSE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            directionMap[JGOFlexBox$Direction.ROW.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            directionMap[JGOFlexBox$Direction.ROW_REVERSE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$calreren$sdk$box$JGOFlexBox$Direction = directionMap;
    }
}
