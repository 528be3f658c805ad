/*
 * Empty class; JGOImageCaptureScale exposes one instance as its Companion field.
 */
package com.calreren.sdk.ui;

public final class ImageCaptureCompanion {
}
