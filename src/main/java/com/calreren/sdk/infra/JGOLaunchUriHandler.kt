/*
 * Takes in a launch URI, which may be a notification link, the app's own scheme or any other link
 * with a query, and turns it into scene navigation. onLaunchUri writes the link's parts into four
 * instance variables through storeDeepLinkData and keeps a copy of the query in uriParams, chosen
 * by scheme. It dispatches a CT_URL_SCHEME action right away only while the interaction state is
 * active; otherwise the startup later reads the waiting scene through pendingNavItem or
 * applyPendingParams. The "has_navto_sceneid" marker written into uriParams lets each link's scene
 * be resolved only once. Push targets saved in settings are checked against the shown scene by
 * dispatchPushIfChanged and sent as CT_PUSH actions.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.params.SceneData

import kotlin.io.encoding.Base64
import com.calreren.sdk.actiondata.ActionCause
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.box.params.SceneDataImpl
import com.calreren.sdk.inspector.Inspector
import com.calreren.sdk.monitor.ObjectType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.Settings2
import com.calreren.sdk.platform.JGOTargetPlatform
import com.calreren.sdk.property.App
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.util.SdkUtils
import com.calreren.sdk.util.SdkUtils.observePlatform
import java.util.HashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.calreren.sdk.ui.JGORootSceneViewModel
import com.calreren.sdk.box.params.LocaleUtils
import com.calreren.sdk.monitor.setValue

class JGOLaunchUriHandler (
    val logger: AppLogger,
    private val actionDispatcher: ActionQueue,
    private val settings: Settings2,
    val app: App,
    private val propertyManager: JGOPropertyManager,
    val sceneRoot: JGOSceneRoot,
    variableRepository: VariableRepository,
    private val json: JsonParser,
    private val base64: Base64,
    private val interactionState: InteractionState,
    private val inspector: Inspector?,
    session: SessionManager,
    private val report: JGOReports,
    private val platform: JsLiteAdapter
) : LaunchUriState {
    companion object {
        private const val TAG = "JGOLaunchUriHandler"
        private const val KEY_DEEP_LINK = "deepLink"
        private const val KEY_DEEP_LINK_PARAMS = "deepLinkParams"
        private const val KEY_DEEP_LINK_FRAGMENT = "deepLinkFragment"
        private const val KEY_DEEP_LINK_FRAGMENT_PARAMS = "deepLinkFragmentParams"

    }

    /**
     * Holds the link's "data" parameter, Base64-decoded when possible and then parsed as JSON, or
     * null when the link has none.
     */
    private val deepLinkMonitor: Variable =
        variableRepository.createInstanceVariable(KEY_DEEP_LINK, ObjectType, null)

    /**
     * Holds the link's query without the retailer-info keys.
     */
    private val deepLinkParamsMonitor: Variable =
        variableRepository.createInstanceVariable(
            KEY_DEEP_LINK_PARAMS,
            ObjectType,
            null
        )

    /**
     * Holds the link's fragment, always starting with "#", or null when the fragment is missing or
     * blank.
     */
    private val deepLinkFragmentMonitor: Variable =
        variableRepository.createInstanceVariable(KEY_DEEP_LINK_FRAGMENT, StringType, null)

    /**
     * Holds the key/value pairs parsed from the fragment.
     */
    private val deepLinkFragmentParamsMonitor: Variable =
        variableRepository.createInstanceVariable(
            KEY_DEEP_LINK_FRAGMENT_PARAMS,
            ObjectType,
            null
        )

    /**
     * The query copy that navigation is resolved from. Once its scene has been resolved it also
     * carries the "has_navto_sceneid" marker. onLaunchUri and pendingParams replace the whole map
     * rather than editing it.
     */
    var uriParams: HashMap<String, String> = HashMap()
    var url: String? = null

    init {
        // reset is registered as the callback on the session's state flow, so a session change
        // drops the stored launch data.
        session.stateFlow.observePlatform { reset() }
    }

    /**
     * Empties the query copy and the URL, and sets all four deep-link variables to null with the
     * same flags used when they are stored.
     */
    fun reset() {
        uriParams.clear()
        url = null
        deepLinkMonitor.setValue(null, fireAndForget = true, byUser = true)
        deepLinkParamsMonitor.setValue(null, fireAndForget = true, byUser = true)
        deepLinkFragmentMonitor.setValue(null, fireAndForget = true, byUser = true)
        deepLinkFragmentParamsMonitor.setValue(null, fireAndForget = true, byUser = true)
    }

    /**
     * Returns true only when resolveNavToParams produced scene data. Resolving marks uriParams, so
     * a second call for the same link returns false and dispatches nothing.
     */
    fun dispatchUrlSchemeAction(): Boolean {
        val data = resolveNavToParams()
        return if (data != null) {
            actionDispatcher.dispatch(ActionCause(JGOCauseType.CT_URL_SCHEME, data))
            true
        } else {
            false
        }
    }

    /**
     * Reports whether the saved push target differs from what is shown, and dispatches a CT_PUSH
     * action when it does.
     */
    fun dispatchPushIfChanged(): Boolean {
        val pushSceneId: JGOSceneId?
        val pushProperty: String?
        val pushContentId: JGOContentId?
        val currScene: Scene?
        val isChanged: Boolean
        settings.let {
            pushSceneId = it.pushSceneId
            pushProperty = it.pushPropertyCode
            pushContentId = it.pushContentId
        }
        // With no saved push scene, nothing is sent. A null push property matches any active
        // property; a non-null one is compared case-insensitively. Example: push scene A with
        // content 2 while scene A with content 1 is shown gives true, so a push is sent. The same
        // scene with the same content gives false.
        isChanged = if (pushSceneId == null) {
            false
        } else {
            val matchesProperty = pushProperty == null ||
                pushProperty.equals(propertyManager.activePropertyCode.value, ignoreCase = true)
            if (!matchesProperty) {
                true
            } else {
                currScene = sceneRoot.currentScene
                if (currScene == null) {
                    true
                } else if (currScene.sceneId != pushSceneId) {
                    true
                } else {
                    currScene.contentId != pushContentId
                }
            }
        }

        if (isChanged) {
            // The scene parameters are read again from settings here, rather than taken from the
            // locals above.
            actionDispatcher.dispatch(
                ActionCause(
                    JGOCauseType.CT_PUSH,
                    LocaleUtils.createSceneParams(settings.pushSceneId, settings.pushContentId),
                    propertyCode = pushProperty
                )
            )
        }

        return isChanged
    }

    /**
     * handlingLaunch stays true from here until the dispatch step below has run, and
     * isHandlingLaunch reports it.
     */
    fun onLaunchUri(uri: ParsedUri?) {
        handlingLaunch = true
        logger.debug(TAG, null) { "onLaunchUri: $uri" }
        logger.debug(TAG, null) { "saveUriSchemeParams: $uri" }
        val params = uri?.query
        val rawDeepLink: String? = params?.get("data")
        // Retailer-info keys are left out of the params variable only; the uriParams copies below
        // still contain them.
        val rawParams = params?.filterKeys { key ->
            key !in RetailerInfo.ALL_DEFAULT_RETAILER_INFO_KEYS
        }
        val rawDeepLinkFragment: String? = uri?.fragment

        storeDeepLinkData(
            rawDeepLink = rawDeepLink,
            rawParams = rawParams,
            rawDeepLinkFragment = rawDeepLinkFragment,
            urlString = uri?.uri
        )

        // Clearing the map also drops any earlier "has_navto_sceneid" marker, so the new link's
        // scene can be resolved.
        uriParams.clear()
        uri?.let {
            val launchScheme = it.scheme
            when {
                // Notification links only save a push target, and only when both the scene id and
                // the content id parse. uriParams stays empty in this case, so no URL-scheme
                // navigation follows.
                launchScheme == "notification" -> {
                    val notificationSceneId =
                        JGOSceneId.fromString(params?.get("sceneId"))
                    val notificationContentId =
                        JGOContentId.fromString(params?.get("contentId"))
                    val notificationSMSKeyword =
                        params?.get("smsKeyword")

                    if (notificationSceneId != null && notificationContentId != null) {
                        settings.savePushTarget(
                            notificationSceneId,
                            notificationContentId,
                            notificationSMSKeyword
                        )
                    }
                }

                // The app's own scheme, compared case-insensitively, keeps the entire query. This
                // branch is checked before the generic one below.
                launchScheme.equals(app.appUri.scheme, ignoreCase = true) -> {
                    logger.verbose(TAG, null) { "saveUriSchemeParams: app scheme, uri = $uri" }
                    this.uriParams = HashMap(it.query)
                }

                // Any other scheme keeps its query only when the query is non-empty; a link with
                // no parameters leaves uriParams empty.
                !params.isNullOrEmpty() -> {
                    logger.verbose(TAG, null) { "saveUriSchemeParams: other scheme, uri = $uri" }
                    this.uriParams = HashMap(params)
                }

                else -> {
                    logger.verbose(TAG, null) { "saveUriSchemeParams: no parameters to save" }
                }
            }
        }

        // When interaction is not active yet, the parameters stay in uriParams for the startup to
        // pick up later through pendingNavItem or applyPendingParams.
        if (interactionState.isActive) {
            this.dispatchUrlSchemeAction()
        }
        handlingLaunch = false

        if (inspector != null) {
            if (uri != null) {
                val iq = uri.query
                if (iq != null) {
                    val isInspectorEnabled = iq["inspect"]
                    if (!isInspectorEnabled.isNullOrBlank()) {
                        return cancel(
                            null,
                            CancellationException("Inspector Disabled")
                        )
                    }
                }
            }
        }
    }

    /**
     * Overwrites the URL and all four deep-link variables together, so values from an earlier link
     * never mix with the new one.
     */
    private fun storeDeepLinkData(
        rawDeepLink: String?,
        rawParams: Map<String, String>?,
        rawDeepLinkFragment: String?,
        urlString: String?
    ) {
        url = urlString
        val deepLinkData = if (rawDeepLink == null) {
            null
        } else {
            // When "data" is not valid Base64, decode throws IllegalArgumentException and the raw
            // string itself is parsed as JSON instead.
            json.parseObject(
                try {
                    rawDeepLink.let {
                        val bytes = base64.decode(it)
                        bytes.decodeToString(0, bytes.size)
                    }
                } catch (e: IllegalArgumentException) {
                    rawDeepLink
                }
            )
        }
        deepLinkMonitor.setValue(
            value = deepLinkData,
            fireAndForget = true,
            byUser = true
        )

        deepLinkParamsMonitor.setValue(
            value = rawParams,
            fireAndForget = true,
            byUser = true
        )

        // Example: a fragment of "tab=2" is stored as "#tab=2", a fragment of "#x" stays "#x", and
        // "   " becomes null.
        val fragment = rawDeepLinkFragment
            ?.takeUnless { it.isBlank() }
            ?.let {
                when {
                    it.startsWith("#") -> it
                    else -> "#$it"
                }
            }

        deepLinkFragmentMonitor.setValue(
            value = fragment,
            fireAndForget = true,
            byUser = true
        )

        // Parameters are read from the fragment without its leading "#!" or "#"
        val fragmentParams = SdkUtils.parseParams(
            fragment?.removePrefix("#!")?.removePrefix("#")
        )

        // Example: "#!a=1" and "#a=1" both have "a=1" handed to parseParams.
        deepLinkFragmentParamsMonitor.setValue(
            value = fragmentParams,
            fireAndForget = true,
            byUser = true
        )
    }

    /**
     * Produces scene data only when uriParams is non-empty, has no "has_navto_sceneid" marker, and
     * holds a "sceneId" different from the shown scene's id. Example: sceneId=S2 while S1 is shown
     * gives scene data and sets the marker, so the next call returns null.
     */
    fun resolveNavToParams(): SceneDataImpl? {
        var navToData: SceneDataImpl? = null

        val hasSceneId =
            (uriParams.size > 0 && !uriParams.containsKey("has_navto_sceneid") &&
                (uriParams["sceneId"]?.let { !it.equals(sceneRoot.currentScene?.sceneId?.value) }
                    ?: false)
                )

        if (hasSceneId) {
            navToData =
                LocaleUtils.createSceneParams(
                    JGOSceneId.fromString(uriParams["sceneId"]),
                    JGOContentId.fromString(uriParams["contentId"])
                )
        }

        if (navToData != null) {
            uriParams["has_navto_sceneid"] = "true"

            // The deep-link report is skipped on the web platform, when the link carries an
            // "inspect" parameter, and when no URL was stored.
            if (platform.targetPlatform != JGOTargetPlatform.WEB
                && !uriParams.contains("inspect")
            ) {
                url?.let {
                    report.reportEvent(
                        eventType =
                        JGOReportEventType.DEEP_LINK,
                        "open deep link", mapOf("url" to it)
                    )
                }
            }

        }
        return navToData
    }

    // The names the main screen (JGOAppViewModel.onLaunchUri) and the root scene renderer give the above

    @Volatile
    private var handlingLaunch = false

    /** The launch link's query, kept while its scene is shown. */
    val launchParams: HashMap<String, String> get() = uriParams
    /**
     * Delegates to uriParams, so assigning this property replaces the map that navigation is
     * resolved from.
     */
    var pendingParams: HashMap<String, String> by ::uriParams
    val router: JGOLaunchUriHandler get() = this
    val config: JGOLaunchUriHandler get() = this
    val state: InteractionState get() = interactionState

    /** What the startup asks: the launch link's scene to show on top of the start scene (once), whether one waits, and whether a notification's scene waits. */
    override fun pendingNavItem(): SceneData? = resolveNavToParams()

    /**
     * Unlike pendingNavItem, this check has no side effects and does not set the marker.
     */
    override fun hasPendingUri(): Boolean = isLaunchPending()

    /**
     * Looks only at the launch scene saved in settings, not at uriParams.
     */
    override fun hasPendingNavData(): Boolean = settings.launchSceneId != null

    /** True while a launch link is being taken in (onLaunchUri). */
    fun isHandlingLaunch(): Boolean = handlingLaunch

    /** True while the launch link's scene, another than the one shown, waits to be shown (the app was not active yet). */
    fun isLaunchPending(): Boolean = !uriParams.containsKey("has_navto_sceneid") &&
        uriParams["sceneId"]?.let { JGOSceneId.fromString(it) != null && it != sceneRoot.currentScene?.sceneId?.value } == true

    /** Keeps a launch link's data alone (its "data" parameter) in the deep-link variables. */
    fun setLaunchData(data: String?) = storeDeepLinkData(data, null, null, url)

    /**
     * Dispatches the waiting link's scene once interaction has become active; it returns false if
     * the scene was already resolved.
     */
    fun applyPendingParams() = dispatchUrlSchemeAction()

    /** The app shell's name for [reset] (clearing the app's data). */
    fun clear() = reset()

    /**
     * Opens a notification's content: keeps it as the launch scene and shows it (CT_PUSH); at a
     * cold start, once the startup has shown its start scene, over it.
     */
    fun openContent(sceneId: JGOSceneId, contentId: JGOContentId, smsKeyword: String?) {
        // The target is saved before the check, because dispatchPushIfChanged reads it back from
        // settings.
        settings.savePushTarget(sceneId, contentId, smsKeyword)
        // With a scene already shown, the comparison runs right away. With none shown, a coroutine
        // in the UI scope waits for the first root-scene state that is a JGORootSceneViewModel and
        // then compares, so the pushed scene opens over the start scene.
        if (sceneRoot.currentScene != null) {
            dispatchPushIfChanged()
        } else {
            val program = SdkContainer.core()
            program.uiScope.launch {
                program.sceneRoot.rootSceneStateFlow.first { it is JGORootSceneViewModel }
                dispatchPushIfChanged()
            }
        }
    }

    /**
     * Cancels the given job with the given cause, and does nothing when the job is null.
     */
    private fun cancel(job: Job?, cause: CancellationException) {
        job?.cancel(cause)
    }
}
