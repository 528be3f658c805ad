/*
 * Builds, once at class initialisation, an int array indexed by JGOBoxType ordinal that gives each
 * of thirty-two listed constants a case number from 1 to 32. A switch reads the table at a value's
 * ordinal and branches on that small number, so the case numbers stay fixed however the enum
 * constants are ordered. Slots for constants not listed keep the default 0, so looking up an
 * unlisted constant yields 0.
 */
package com.calreren.sdk.ui;

import com.calreren.sdk.box.params.JGOBoxType;

// Ordinal lookup table for switches over JGOBoxType.
public abstract class BoxTypeMap {
    /**
     * Only the reference is final; the array itself is mutable and shared, so writing into it
     * would change every lookup that uses it.
     */
    public static final int[] $SwitchMap$com$calreren$sdk$box$params$JGOBoxType;

    static {
        // Sized from values().length so every ordinal indexes in bounds; any constant added to
        // JGOBoxType later gets slot value 0 here.
        int[] is = new int[JGOBoxType.values().length];
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError, leaves only its own slot at 0, and the remaining slots still fill.
        try {
            // Example: the slot at BOX's ordinal gets 1, and later the slot at TEXT's ordinal gets
            // 10, whatever those ordinals actually are.
            is[JGOBoxType.BOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.NON_SCROLLING_BOX.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.FLEX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.NON_SCROLLING_FLEX.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.INCLUDE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.REPLICATOR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.NON_SCROLLING_REPLICATOR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.IMAGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.VIDEO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.TEXT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.GRADIENT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.RADIAL_GRADIENT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.ANNULUS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.WEBVIEW.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.PDF.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.TEXTFIELD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.TEXTAREA.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SUBMITBUTTON.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.PAGER.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.BARCODE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SLIDER.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SWITCH.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.LOADING.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SIGNATURE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.LOTTIE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.EMBED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.HIDDENFIELD.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.PULL.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SHAKE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.SWIPE.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.TIMER.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            is[JGOBoxType.HW_BTN.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every slot is written, as the last step of static initialisation.
        $SwitchMap$com$calreren$sdk$box$params$JGOBoxType = is;
    }
}
