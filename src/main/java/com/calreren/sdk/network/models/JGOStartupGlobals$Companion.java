/*
 * Returns the shared JGOStartupGlobalsSerializer.INSTANCE as this model's KSerializer.
 */
package com.calreren.sdk.network.models;

import kotlinx.serialization.KSerializer;

import serializers.JGOStartupGlobalsSerializer;

public final class JGOStartupGlobals$Companion {
    public final KSerializer serializer() {
        return JGOStartupGlobalsSerializer.INSTANCE;
    }
}
