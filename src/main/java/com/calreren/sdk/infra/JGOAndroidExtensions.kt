package com.calreren.sdk.infra

import android.content.pm.PackageManager
import com.calreren.sdk.actiondata.Action
import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.box.JGOEmbedBox

/** An integration the app is built with (App.extensions). */
typealias Extension = WebBridge

/**
 * The app's extensions as one: each of those the host registered (the WebBridges among
 * App.extensions) is asked in turn for an action, an embed or a share action, and told each web
 * message.
 */
class JGOAndroidExtensions(extensions: List<Any>) : WebBridge {
    val registered: List<Extension> = extensions.filterIsInstance<Extension>()

    /**
     * The extensions the app is built with, made from [context]: each class that the manifest's
     * application names in a meta-data entry whose value is [EXTENSION], created through its
     * constructor that takes the context; then [more] (those the container makes).
     */
    constructor(context: AndroidExtensionContext, more: List<Any>) : this(
        context.appContext.packageManager.getApplicationInfo(context.appContext.packageName, PackageManager.GET_META_DATA)
            .metaData?.let { data -> data.keySet().filter { @Suppress("DEPRECATION") data.get(it) == EXTENSION } }.orEmpty()
            .map { Class.forName(it).getConstructor(AndroidExtensionContext::class.java).newInstance(context) } + more,
    )

    companion object {
        /** The value of the manifest's meta-data entries that name an extension class. */
        const val EXTENSION = "com.calreren.sdk.infra.Extension"
    }

    override fun getAction(actionData: ActionData): Action? = registered.firstNotNullOfOrNull { it.getAction(actionData) }

    override suspend fun getEmbed(embedType: JGOEmbedBox.EmbedType): Any? = registered.firstNotNullOfOrNull { it.getEmbed(embedType) }

    override fun getShareAction(): ShareAction? = registered.firstNotNullOfOrNull { it.shareAction }

    override fun onWebMessage(map: Map<*, *>) = registered.forEach { it.onWebMessage(map) }
}

/** What the app's extensions embed for [embedType] (the first that gives one), as the embed box's renderer asks: null when none does. */
suspend fun JGOAndroidExtensions.aggregate(embedType: JGOEmbedBox.EmbedType): Any? = getEmbed(embedType)
