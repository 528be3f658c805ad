package com.calreren.sdk.integration.oasis

import com.calreren.sdk.util.toHexString

/**
 * Both IDs are formatted with toHexString before being put into the text.
 */
private class EddystoneFoundMessage(
    private val data: EddystoneUid
) : () -> String {
    override fun invoke() =
        "Found Eddystone beacon, namespace:${data.namespaceId.toHexString()}, instance:${data.instanceId.toHexString()}"
}
