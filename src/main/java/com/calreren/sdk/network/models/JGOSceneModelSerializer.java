/*
 * Provides a shared instance of a SerializerBase built around the serializer that JGOSceneModel's
 * companion supplies.
 */
package com.calreren.sdk.network.models;

import serializers.SerializerBase;

public final class JGOSceneModelSerializer extends SerializerBase {
    public static final JGOSceneModelSerializer INSTANCE;

    static {
        INSTANCE = new JGOSceneModelSerializer();
    }

    public JGOSceneModelSerializer() {
        super(JGOSceneModel.Companion.serializer());
    }
}
