/*
 * Gives a locale-change callback that ignores the new locale and refetches messages through
 * executor.launchDefault.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.tasks.launchDefault

private fun JGOLocaleMessagesDownloader.onLocaleChanged(executor: JGOExecutor): (JGOLocale) -> Unit = {
    executor.launchDefault { fetchMessages() }
}
