package com.calreren.sdk.infra

/** The query names a launch link uses for itself; the others are the link's parameters for the content (deepLinkParams). */
object RetailerInfo {
    val ALL_DEFAULT_RETAILER_INFO_KEYS = setOf("sceneId", "sceneid", "contentId", "contentid", "smsKeyword", "data", "back", "report")
}
