/*
 * Returns JGOStartupVariablesSerializer.INSTANCE as the KSerializer for this model.
 */
package com.calreren.sdk.network.models;

import kotlinx.serialization.KSerializer;

public final class JGOStartupVariables$Companion {
    public final KSerializer serializer() {
        return JGOStartupVariablesSerializer.INSTANCE;
    }
}
