package com.calreren.sdk.actiondata

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.infra.WebBridge
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.span.UploadSpanAction

/**
 * The factory from an action's kind to the class that performs it. A kind with no class here goes
 * to the extensions (the integrations the app was built with).
 */
class ActionParser {
    var extensions: WebBridge? = null

    /** The action the model [model] describes, fired from [box] by [causeType]; null when it names no kind. */
    fun parse(box: Box, model: JGOActionModel, causeType: JGOCauseType): Action? =
        ActionBoxFactory.create(box, model, causeType)?.let(::parse)

    /** The action that [data] describes; null for a kind the app cannot run. */
    fun parse(data: ActionData): Action? = when (data.actionType) {
        JGOActionType.REPLACE_ROOT_SCENE -> JGOADReplaceRootScene(data)
        JGOActionType.REPLACE_INCLUDE ->
            JGOADReplaceInclude(data.box, JGOTransition.fromString(data[2].asString()), data.causeType, JGOADReplaceInclude.DynamicParams(data))
        JGOActionType.REPLACE_PARENT_SCENE -> JGOADReplaceParentScene(data)
        JGOActionType.LOGOUT -> JGOADLogout(data)
        JGOActionType.SET_VARIABLE -> JGOADSetVariable(data)
        JGOActionType.SET_LAYER_PROPERTY -> JGOADSetLayerProperty(data)
        JGOActionType.ADD_TO_CALENDAR -> JGOADAddToCalendar(data)
        JGOActionType.EXTERNAL_DIALER -> JGOADExternalDialer(data)
        JGOActionType.EXTERNAL_URL -> JGOADExternalUrl(data)
        JGOActionType.OPEN_APP -> JGOADExternalApp(data)
        JGOActionType.OPEN_SETTINGS -> OpenSettingsAction()
        JGOActionType.PLAY_VIDEO -> JGOADPlayVideo(data)
        JGOActionType.ANIMATE -> JGOADAnimate(data)
        JGOActionType.EXPANDO -> JGOADExpando(data)
        JGOActionType.PROMPT_FOR_SERVICES -> JGOADPromptForServices(data)
        JGOActionType.MAXIMIZE_BRIGHTNESS -> JGOADMaxBrightness()
        JGOActionType.QR_SCAN -> JGOADQRScan(data)
        JGOActionType.CARD_SCAN -> JGOADCardScan(data)
        JGOActionType.LIST_PICKER -> JGOADListPicker(data)
        JGOActionType.DATE_PICKER -> JGOADDatePicker(data)
        JGOActionType.SHARE -> JGOADShare(data)
        JGOActionType.FACEBOOK_CONNECT -> JGOADFacebookConnect()
        JGOActionType.CHANGE_PROPERTY -> JGOADChangeProperty(data)
        JGOActionType.INVOKE -> JGOADInvoke(data)
        JGOActionType.SCAN_FOR_BEACON -> ScanForBeaconAction(data)
        JGOActionType.SCAN_FOR_BEACONS -> ScanForBeaconsAction(data)
        JGOActionType.SUBMIT_FORM -> JGOADSubmitForm(data)
        JGOActionType.SPAN_UPLOAD -> UploadSpanAction(data)
        JGOActionType.PLAY_AUDIO -> JGOADPlayAudio(data)
        JGOActionType.TOGGLE_TRAY -> JGOADToggleTray(data, toggleVisibility = true)
        else -> extensions?.getAction(data)
    }
}
