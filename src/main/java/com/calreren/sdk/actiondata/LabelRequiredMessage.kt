/*
 * Singleton function that returns fixed text saying a beacon label must be supplied.
 */
package com.calreren.sdk.actiondata

internal object LabelRequiredMessage : Function0<String> {
    override fun invoke(): String = "Beacon label is required"
}
