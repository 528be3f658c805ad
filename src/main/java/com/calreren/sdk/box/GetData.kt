/*
 * A request configurator that carries one key, with data class equality on it.
 */
package com.calreren.sdk.box

internal data class GetData(val key: String): BoxRequestConfigurator()
