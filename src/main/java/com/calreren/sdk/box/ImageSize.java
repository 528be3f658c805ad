/*
 * Immutable width and height pair with value semantics. Two sizes are equal when both dimensions
 * match, and toString prints them under the JGOImageSize label.
 */
package com.calreren.sdk.box;

public final class ImageSize {
    public static final ImageSizeCompanion Companion = new ImageSizeCompanion();
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "JGOImageSize(width=" + this.width + ", height=" + this.height + ')';
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ImageSize)) {
            return false;
        } else {
            ImageSize otherSize = (ImageSize)other;
            if (this.width != otherSize.width) {
                return false;
            }
            return this.height == otherSize.height;
        }
    }

    @Override
    public final int hashCode() {
        // For a 3 by 4 size the hash is 3*31+4 = 97; large values wrap in int arithmetic, which
        // affects only how hashes spread.
        return this.width * 31 + this.height;
    }
}
