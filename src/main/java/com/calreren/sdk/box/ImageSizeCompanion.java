/*
 * Empty class whose one instance ImageSize keeps as Companion; it has no members.
 */
package com.calreren.sdk.box;

public final class ImageSizeCompanion {}
