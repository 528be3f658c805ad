/*
 * A request configurator that carries a report as a raw JSON string.
 */
package com.calreren.sdk.box

data class Report(
    val reportJson: String,
) : BoxRequestConfigurator()
