/*
 * Returns the shared JGOStartupCacheSerializer.INSTANCE as this model's KSerializer.
 */
package com.calreren.sdk.network.models;

import kotlinx.serialization.KSerializer;

import serializers.JGOStartupCacheSerializer;

public final class JGOStartupCache$Companion {
    public final KSerializer serializer() {
        return JGOStartupCacheSerializer.INSTANCE;
    }
}
