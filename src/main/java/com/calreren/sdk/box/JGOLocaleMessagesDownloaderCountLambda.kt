/*
 * Builds a deferred message stating how many locale messages were received.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOLocaleMessagesModel

private fun receievedMessageCount(data: JGOLocaleMessagesModel.Data): () -> String = { "Receieved ${data.messages.size} message(s)" }
