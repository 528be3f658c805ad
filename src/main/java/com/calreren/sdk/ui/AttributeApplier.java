/*
 * Single-method contract applying an array of JGONodeAttributeKey entries with a ShareAction.
 */
package com.calreren.sdk.ui;

import callbacks.ShareAction;

import com.calreren.sdk.box.params.JGONodeAttributeKey;

public interface AttributeApplier {
    void applyAttributes(JGONodeAttributeKey[] keys, ShareAction action);
}
