package com.calreren.sdk.box.params;

import com.calreren.sdk.box.ContentId;
import com.calreren.sdk.box.ProfileData;
import preferences.ListPreferenceValue;

/**
 * Describes a scene: template, content, transition and params.
 */
public interface SceneData {
    ContentId getContentId();
    ListPreferenceValue getParams();

    ProfileData getTemplateId();

    JGOTransition getTransition();

    boolean isSameScene(SceneData other);

    String toJson();

}
