/*
 * An AttributeStore built from a ShutdownCoroutineHolder, adding no members.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.ShutdownCoroutineHolder

internal class ThreadedBox(threads: ShutdownCoroutineHolder) : AttributeStore(threads)
