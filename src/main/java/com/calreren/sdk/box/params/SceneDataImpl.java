/*
 * Holds one scene's template id, content id, transition and parameters, fixed at construction.
 * Comparing two scenes and writing JSON are both passed to ActionDataHelper, so this class keeps
 * no logic of its own beyond toString.
 */
package com.calreren.sdk.box.params;

import com.calreren.sdk.box.ContentId;
import com.calreren.sdk.actiondata.ActionDataHelper;
import com.calreren.sdk.box.JGOSceneId;
import com.calreren.sdk.network.models.JGOValueModel;

public final class SceneDataImpl implements SceneData {

    public final JGOSceneId templateId;
    public final ContentId contentId;
    public final JGOTransition transition;
    public final JGOValueModel params;

    // =========================
    // constructors
    // =========================

    public SceneDataImpl(JGOSceneId templateId, ContentId contentId, JGOTransition transition, JGOValueModel params) {
        // No argument is checked for null, so any of the four parts may be null; getSceneName
        // already allows for a null template id.
        this.templateId = templateId;
        this.contentId = contentId;
        this.transition = transition;
        this.params = params;
    }

    // =========================
    // getters
    // =========================

    @Override
    public final ContentId getContentId() {
        return this.contentId;
    }

    @Override
    public final JGOValueModel getParams() {
        return this.params;
    }

    @Override
    public final JGOTransition getTransition() {
        return this.transition;
    }

    @Override
    public final JGOSceneId getTemplateId() {
        return this.templateId;
    }

    @Override
    public final boolean isSameScene(SceneData sceneData) {
        // The other scene may be any SceneData implementation; the comparison rule lives entirely
        // in ActionDataHelper.
        return ActionDataHelper.isSameScene(this, sceneData);
    }

    @Override
    public final String toJson() {
        return ActionDataHelper.toJson(this);
    }

    // =========================
    // toString
    // =========================

    @Override
    public final String toString() {
        // The label reads JGOSceneData, giving for example "JGOSceneData(templateId=...,
        // contentId=..., transition=..., params=...)", with null parts printed as "null".
        return "JGOSceneData(templateId=" + this.templateId + ", contentId=" + this.contentId + ", transition=" + this.transition + ", params=" + this.params + ')';
    }
}
