/*
 * Singleton function that returns fixed text for a beacon without a configured namespace.
 */
package com.calreren.sdk.actiondata

internal object NamespaceMissingMessage : Function0<String> {
    override fun invoke(): String = "Beacon does not have namespace configured"
}
