package com.calreren.sdk.location.beacons

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.models.JGOBeacon
import com.calreren.sdk.persistent.FontFamilyFactory
import com.calreren.sdk.property.JGOPropertyManager
import java.util.concurrent.atomic.AtomicReference

// Helpers to track beacons and their respective statuses (inside/outside)
internal class BeaconStorage(
    logger: AppLogger,
    manager: JGOPropertyManager,
    databaseProvider: AndroidDatabaseProvider
) {
    // persistent cache of beacons
    val detectedBeaconsNotInside =
        FontFamilyFactory.createCache(
            databaseProvider = databaseProvider,
            type = "beacons",
            serializer = JGOBeacon.serializer()
        )

    // persistent cache of beacon statuses
    val beaconStatusCache =
        FontFamilyFactory.createCache(
            databaseProvider = databaseProvider,
            type = "beacon_status",
            serializer = JGOBeaconStatus.serializer()
        )

    // in-memory set of beacon statuses
    val beaconStatuses =
        AtomicReference(setOf<JGOBeaconStatus>())

    /**
     * Empty, but it still gives BeaconStorage.Companion as a target for extension members.
     */
    companion object
}
