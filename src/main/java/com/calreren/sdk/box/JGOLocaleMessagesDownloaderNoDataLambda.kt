/*
 * Deferred message text for a response that carried no data.
 */
package com.calreren.sdk.box

private val noDataInResponse: () -> String = { "No data in response" }
