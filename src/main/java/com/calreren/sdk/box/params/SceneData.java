/*
 * Describes a scene by template id, content id, transition and parameters, with comparison and
 * JSON output.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.box.ContentId;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.network.models.JGOValueModel;

public interface SceneData {
    ContentId getContentId();
    JGOValueModel getParams();

    JGOSceneId getTemplateId();

    JGOTransition getTransition();

    boolean isSameScene(SceneData other);

    String toJson();

    /** The name the reports give the scene: its template id. */
    default String getSceneName() {
        JGOSceneId templateId = getTemplateId();
        // A scene with no template id has a null name.
        return templateId == null ? null : templateId.getValue();
    }

}
