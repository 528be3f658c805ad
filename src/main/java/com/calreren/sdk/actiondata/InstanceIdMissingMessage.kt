/*
 * Singleton function that returns fixed text for a beacon lacking an instance id.
 */
package com.calreren.sdk.actiondata

internal object InstanceIdMissingMessage : Function0<String> {
    override fun invoke(): String = "Beacon does not have namespace instanceId"
}
