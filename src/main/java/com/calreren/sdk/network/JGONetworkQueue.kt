/*
 * Builds and sends the SDK's HTTP calls to its content server. Each make…Request method picks a
 * URL from the UrlBuilder, a parameter map and a RetryPolicy. It then goes through
 * makeCalrerenRequest, which hands the call to JGONetworkRequestSender together with the app's
 * headers and parameters and hooks for success reports, error dialogs and waiting for
 * connectivity. Both submit overloads end in makeSubmitRequest, which chooses between a configured
 * dynamic submit URL and the server's default. Settings are loaded with ensureLoaded before appId
 * or a submit URL is read, and construction subscribes to scene lifecycle events.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.SceneId
import com.calreren.sdk.box.UrlBuilder
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.util.ObservableValue as ObservableState
import com.calreren.sdk.infra.PlatformSdk
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.persistent.PersistentValueStore
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.property.App
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.onUpdate
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.box.FormFieldBox
import com.calreren.sdk.box.FormSubmitter
import com.calreren.sdk.box.SubmitButtonBox
import com.calreren.sdk.jslite.FormObject
import com.calreren.sdk.network.models.JGOStartupModel
import com.calreren.sdk.network.models.JGOLocaleMessagesModel
import com.calreren.sdk.parsers.ParserContext
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class JGONetworkQueue(
    val app: App,
    val logger: AppLogger,
    val sender: JGONetworkRequestSender,
    lifecycleEvents: ObservableState<SceneLifecycleEvent?>,
    val persistentStore: PersistentValueStore,
    val settingsStore: SettingsStore,
    val dialogs: JGODialogs,
    val reporter: JGOReports,
    val urlBuilder: UrlBuilder,
    val json: JsonParser,
    private val platform: PlatformSdk,
    val options: JGONetworkQueueOptions,
    private val submitCompanion: SubmitCompanion?
) : NetworkQueue, FormSubmitter {
    /**
     * Read on every access, not cached, so it follows the current settings.
     */
    val appId: String?
        get() {
            val settingsStore = settingsStore
            settingsStore.ensureLoaded()
            // Round-trips through Int, so "007" becomes "7"; a non-numeric stored id makes toInt
            // throw NumberFormatException, and a missing one gives null.
            return settingsStore.appId?.toInt()?.toString()
        }

    /**
     * Created before the init block below, so it already exists when options.onReady receives this
     * queue.
     */
    val utils = EventChannel<UtilRequest>()

    override val restartRequests = EventChannel<Unit>()

    /** The server's URLs (the scene downloader's name for the URL builder). */
    val serverConfig: UrlBuilder get() = urlBuilder

    /**
     * A request as the scene downloader makes it: [body] reaches only the headers, and the HTTP
     * client's [schedulingPolicy] gives the attempt's timeout; a failure is not tried again.
     */
    suspend fun <T> request(
        method: JGOHttp.Method,
        url: String,
        body: String?,
        params: Map<String, String?>?,
        schedulingPolicy: JGOHttp.Policy,
        parse: (String) -> T,
    ): T = makeCalrerenRequest(
        method, url, null, params, RetryPolicy(0, schedulingPolicy.timeout.milliseconds, schedulingPolicy), body, parse,
    ).value

    /**
     * Submits the enabled fields of [form] (its "elements", by field id) with the button's form id
     * (SUBMIT_FORM), to the dynamic submit URL the settings give, else the server's /v2/submit.
     */
    override suspend fun submit(form: FormObject, button: SubmitButtonBox, context: ActionContext, timeout: Duration?) {
        // Casts each element to FormFieldBox and keys it by its evaluated field id; if two fields
        // share an id, associate keeps the later value.
        val fields = (form.getMember(ParserContext.DEFAULT, "elements") as Sequence<*>).map { it as FormFieldBox }
            .associate { it.formFieldId.evaluate(ParserContext.DEFAULT).toString() to it.getValue(ParserContext.DEFAULT) }
        settingsStore.ensureLoaded()
        // The button's form reference becomes the request's id parameter; no PIN is sent from form
        // submits.
        makeSubmitRequest(fields, timeout, settingsStore.dynamicSubmitUrl, button.formRef.evaluateDefault() as String?)
    }

    override suspend fun submit(fields: Map<String, String>, submitUrl: String?): SubmitResponse {
        settingsStore.ensureLoaded()
        // An explicit submitUrl wins over the configured dynamic one, and null falls back to it.
        return SubmitResponse.of(makeSubmitRequest(fields, dynamicSubmitUrl = submitUrl ?: settingsStore.dynamicSubmitUrl))
    }

    suspend fun makeSubmitRequest(
        fields: Map<String, String?>,
        timeout: Duration? = null,
        dynamicSubmitUrl: String? = null,
        id: String? = null,
        pin: String? = null
    ): Any? {
        // Traced: with no dynamic URL, a timeout longer than DEFAULT_SUBMIT_TIMEOUT and an empty
        // setting, a fixed absolute submit URL is used; any other case without a dynamic URL uses
        // buildV2Url("submit").
        val url = if (dynamicSubmitUrl.isNullOrBlank()) {
            if (timeout != null && timeout > JGONetworkRequestSender.DEFAULT_SUBMIT_TIMEOUT &&
                urlBuilder.settings.apply { ensureLoaded() }.dynamicSubmitUrl.isNullOrEmpty()) {
                "https://api.example/v2/submit"
            } else {
                // Reached also when timeout is null or not above the default.
                urlBuilder.buildV2Url("submit")
            }
        } else {
            // if submit url is not an absolute http(s) url, complete it to a valid url
            val submitUrl = if (!dynamicSubmitUrl.startsWith("http://") && !dynamicSubmitUrl.startsWith("https://")) {
                "${urlBuilder.resolveUrl(dynamicSubmitUrl)}/v2/submit"
            } else dynamicSubmitUrl

            // Example: a dynamic URL "forms/x" is resolved by urlBuilder.resolveUrl and then gets
            // "/v2/submit" appended; an http(s) URL is used as is.
            logger.debug(TAG) {
                "Submit url is: $submitUrl"
            }
            submitUrl
        }

        // Only non-blank ids and non-empty PINs are added, so empty values never reach the server
        // as keys.
        val params = HashMap<String, String>()
        if (!id.isNullOrBlank()) {
            params["id"] = id
        }
        // All fields travel as one JSON string, and null field values are kept in it.
        params["fields"] = json.encodeToString(fields)
        if (!pin.isNullOrEmpty()) {
            params["PIN"] = pin
        }
        // The default submit timeout applies when the caller gives none, and the response is
        // parsed as generic JSON.
        return makeCalrerenRequest(
            method = JGOHttp.Method.POST,
            url = url,
            headers = null,
            params = params,
            retryPolicy = RetryPolicy(0, timeout ?: JGONetworkRequestSender.DEFAULT_SUBMIT_TIMEOUT),
            responseParser = { response -> json.parse(response) }
        ).value
    }

    fun makeCalrerenEventSource(url: String) =
        sender.createEventSource(url) { app.requestHeaders(null, null) }

    /** The server-sent events at [url], with the app's headers (the event source monitor's name). */
    fun events(url: String) = makeCalrerenEventSource(url)

    /**
     * Every request method funnels through here. Headers and parameters are passed as lambdas, so
     * the sender decides when app.requestHeaders and app.requestParams are built. bodyAsString
     * only feeds the header builder. The hooks report success, show a network error dialog on
     * failure and wait for connectivity to the same URL before a retry.
     */
    private suspend fun <T> makeCalrerenRequest(
        method: JGOHttp.Method,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String?>?,
        retryPolicy: RetryPolicy,
        bodyAsString: String? = null,
        responseParser: (String) -> T
    ) = sender.sendRequest(
        method = method,
        url = url,
        headers = { app.requestHeaders(headers, bodyAsString) },
        params = { app.requestParams(params) },
        retryPolicy = retryPolicy,
        responseParser = responseParser,
        onSuccess = { reporter.onRequestSucceeded() },
        onError = { dialogs.showNetworkError() },
        onRetry = { platform.awaitConnectivity(url) }
    )

    /**
     * Runs after the property initializers above it, so this queue is fully set up when onReady
     * receives it; DISAPPEARED and null updates do nothing.
     */
    init {
        lifecycleEvents.onUpdate {
            when (it) {
                SceneLifecycleEvent.APPEARED -> options.onReady(this)
                SceneLifecycleEvent.DISAPPEARED -> {}
                null -> {}
            }
        }
    }

    /**
     * appId is sent only when settings hold one, otherwise params is null; the answer is decoded
     * strictly into JGOStartupModel.
     */
    suspend fun makeStartupRequest() = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlBuilder.buildV2Url("startup"),
        responseParser = { response -> json.decodeFromString(JGOStartupModel.serializer(), response) },
        params = appId?.let { mapOf("appId" to it) },
        headers = null,
        retryPolicy = RetryPolicy.Default
    ).value

    /**
     * contentId is optional and is left out of the map when null; connected travels as "true" or
     * "false".
     */
    override suspend fun makeScannedBeaconRequest(
        label: String,
        connected: Boolean,
        sceneId: SceneId,
        contentId: ContentId?
    ) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlBuilder.buildV2Url("scannedBeacon"),
        responseParser = { response -> json.parse(response) },
        params = buildMap {
            put("label", label)
            put("connected", connected.toString())
            put("sceneId", sceneId.value)
            if (contentId != null) {
                put("contentId", contentId.value)
            }
        },
        headers = null,
        retryPolicy = RetryPolicy.Default
    ).value

    /**
     * Unlike the other endpoints, this builds the URL from baseUrl with the scene id as a path
     * segment, so the settings are loaded first.
     */
    suspend fun makeSceneRequest(sceneId: SceneId) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = run {
            urlBuilder.settings.ensureLoaded()
            "${urlBuilder.baseUrl()}/v2/scene/${sceneId.value}"
        },
        responseParser = { response -> json.parse(response) },
        params = appId?.let { mapOf("appId" to it) },
        headers = null,
        retryPolicy = RetryPolicy.Default
    ).value

    /**
     * The response is returned as the raw string, unparsed.
     */
    suspend fun makeFenceTriggerRequest(
        fenceIds: Map<String, String?>,
        reportData: HashMap<String, String>
    ) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlBuilder.buildV2Url("trigger"),
        responseParser = { response -> response },
        params = fenceIds,
        headers = HashMap<String, String>().apply {
            // Location data from the report map becomes request headers, and each header is added
            // only if its key is present.
            reportData["location"]?.let {
                put("x-gps-location", it)
            }
            reportData["location-extra"]?.let {
                put("x-location-extra", it)
            }
        },
        retryPolicy = RetryPolicy.FenceTrigger
    ).value

    /**
     * The id goes in bodyAsString, so it only reaches the header builder, while the report map
     * becomes the parameters.
     */
    suspend fun makeReportRequest(id: String, report: Map<String, String?>) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlBuilder.buildV2Url("report"),
        responseParser = { response -> json.parse(response) },
        bodyAsString = id,
        params = report,
        headers = null,
        retryPolicy = RetryPolicy.Report
    ).value

    override suspend fun uploadReports(reports: Map<String, String>, appStamp: String?) {
        // A null appStamp is sent as an empty id.
        makeReportRequest(appStamp.orEmpty(), reports)
    }

    /**
     * The names are encoded as a JSON array with the shared default parser rather than the
     * injected one.
     */
    suspend fun makeVariablesRequest(variables: ArrayList<String>) = makeCalrerenRequest(
        url = urlBuilder.buildV2Url("variables"),
        method = JGOHttp.Method.POST,
        responseParser = { response -> json.parse(response) },
        params = mapOf(
            "vars" to JsonParser.default.encodeToString(ListSerializer(String.serializer()), variables)
        ),
        headers = null,
        retryPolicy = RetryPolicy.Sync
    ).value

    /**
     * Sends no parameters; the app's own parameters still come from app.requestParams.
     */
    suspend fun makeFencesRequest() = makeCalrerenRequest(
        url = urlBuilder.buildV2Url("fences"),
        method = JGOHttp.Method.POST,
        headers = null,
        params = null,
        responseParser = { response -> json.parse(response) },
        retryPolicy = RetryPolicy.Sync
    ).value

    /**
     * Returns the answer read as the locale messages.
     */
    override suspend fun makeMessagesRequest() = makeCalrerenRequest(
        url = urlBuilder.buildV2Url("localeMessages"),
        method = JGOHttp.Method.POST,
        responseParser = { response -> json.decodeFromString(JGOLocaleMessagesModel.serializer(), response) },
        params = appId?.let { mapOf("appId" to it) },
        headers = null,
        retryPolicy = RetryPolicy.Default
    ).value
}

/**
 * Log tag for the submit URL debug line.
 */
private const val TAG = "JGONetworkQueue"

/** The container's name for the app's calls to its content server. */
typealias ApiClient = JGONetworkQueue
