package com.calreren.sdk.infra

import android.app.Application

/**
 * Passes kb.p_2.a to FileBackedStore and exposes the given application as appContext.
 */
internal class AndroidAppContext(
    override val appContext: Application
): FileBackedStore(kb.p_2.a)
