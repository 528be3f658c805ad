package com.calreren.sdk.ui

/** The view of a switch box. */
interface SwitchNode : UiNodeMarker
