package com.calreren.sdk.box;

public abstract class PlaceholderBox extends Box {
    protected PlaceholderBox() {
        // Always passes null to the Box constructor, whatever the subclass.
        super(null);
    }
}
