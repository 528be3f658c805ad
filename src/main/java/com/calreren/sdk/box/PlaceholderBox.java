package com.calreren.sdk.box;

public abstract class PlaceholderBox extends Box {
    protected PlaceholderBox(Parameters parameters) {
        super(parameters);
    }
}
