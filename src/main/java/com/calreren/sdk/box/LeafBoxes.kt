package com.calreren.sdk.box

import android.webkit.WebView
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionCause
import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.JGOADExternalUrl
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.SceneDataImpl
import com.calreren.sdk.infra.SdkDelegate
import com.calreren.sdk.network.models.JGOWebviewBoxModel
import com.calreren.sdk.ui.ImageBinding
import io.ktor.http.URLDecodeException
import kotlinx.coroutines.withContext

/**
 * WEBVIEW: shows the web page at [url] (android/ui/compose/CalrerenWebViewBox), asked for with
 * [method] ("GET", or "POST" with [postData]) and [headers]; the page's links come to [onUrl].
 */
class JGOWebviewBox(parameters: Parameters) : Box(parameters) {
    private val model get() = parameters.spec as JGOWebviewBoxModel

    val url = attribute(model.url, JGONodeAttributeKey.WEBVIEW_URL, AttributeValueType.StringType, null)
    val method = attribute(model.method, JGONodeAttributeKey.WEBVIEW_METHOD, AttributeValueType.StringType, "GET")
    val postData = attribute(model.postData, JGONodeAttributeKey.WEBVIEW_POST_DATA, AttributeValueType.StringType, null)
    val headers = attribute(model.headers, JGONodeAttributeKey.WEBVIEW_HEADERS, AttributeValueType.AnyType, null)

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        JGONodeAttributeKey.WEBVIEW_URL -> url
        JGONodeAttributeKey.WEBVIEW_METHOD -> method
        JGONodeAttributeKey.WEBVIEW_POST_DATA -> postData
        JGONodeAttributeKey.WEBVIEW_HEADERS -> headers
        else -> super.getAttribute(attrKey)
    }

    /**
     * The page in [view] asked for [link] (CalrerenUriParser, with the app's scheme): "back" goes
     * back in the page's history; getCalrerenData: hands the data asked for to the page
     * (CalrerenDataScriptBuilder's setCalrerenData call); a link with a sceneId shows that scene as
     * the root scene, as NAV does; any other URL opens outside the app, as EXTERNAL_URL does. A
     * link that names neither a scene nor a report is logged. Returns whether the link was handled
     * here (true for all but an http(s) link, which the page loads itself).
     */
    fun onUrl(view: WebView, link: String): Boolean {
        val container = SdkDelegate.config
        val uri = try {
            CalrerenUriParser.parseUri(link, container.app.scheme)
        } catch (e: URLDecodeException) {
            nodeContext.logger.warn(TAG, e) { "Link not followed: $link" }
            return true
        }
        when (uri) {
            JGOBackUri -> if (view.canGoBack()) view.goBack()
            is JGODataUri -> view.evaluateJavascript(container.calrerenDataScriptBuilder.buildSetCalrerenDataScript(uri.key), null)
            is SceneUri -> scene.context.actionQueue.enqueue(
                ActionCause(JGOCauseType.CT_UNKNOWN, SceneDataImpl(uri.sceneId, uri.contentId, null, null)),
            )
            is JGOReportUri -> nodeContext.logger.warn(TAG) { "Report link not followed: $link" }
            is JGOExternalUri -> {
                if (uri.url.startsWith("http://", ignoreCase = true) || uri.url.startsWith("https://", ignoreCase = true)) return false
                scene.context.actionQueue.enqueue(object : Action {
                    override suspend fun perform(context: ActionContext) =
                        withContext(context.executor.mainDispatcher) { JGOADExternalUrl.doHttpAction(this@JGOWebviewBox, uri.url, null, context) }
                })
            }
        }
        return true
    }

    /** The kinds of request a page is asked for with (box/Destination's method: [DestinationMethod]). */
    object Destination {
        enum class Method { GET, POST }
    }

    private companion object {
        const val TAG = "JGOWebviewBox"
    }
}

/** The method of a web view box's destination (box/Destination). */
typealias DestinationMethod = JGOWebviewBox.Destination.Method

typealias WebViewBox = JGOWebviewBox

/** LOADING: a loading indicator. */
class LoadingBox(parameters: Parameters) : Box(parameters)

/** SIGNATURE: captures a signature. */
class SignatureBox(parameters: Parameters) : Box(parameters)
