/*
 * Declares the calls a web host needs: ActionData to Action, a suspending embed fetch by type, a
 * share action and incoming web messages.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.actiondata.Action;
import com.calreren.sdk.actiondata.ActionData;
import com.calreren.sdk.box.JGOEmbedBox;
import kotlin.coroutines.Continuation;

import java.util.Map;

public interface WebBridge {
    public Action getAction(ActionData actionData);

    public Object getEmbed(JGOEmbedBox.EmbedType embedType, Continuation continuation);

    public ShareAction getShareAction();

    void onWebMessage(Map map);

}
