/*
 * Wraps a jsoup Element as a DomNode within this module.
 */
package com.calreren.sdk.infra

import org.jsoup.nodes.Element

internal class JsoupElement(
    val element: Element,
) : DomNode
