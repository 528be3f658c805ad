/*
 * Returns the context itself when it implements LifecycleOwner and null otherwise, without
 * unwrapping wrapper contexts.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner

internal object LifecycleOwnerLookup : (Context) -> LifecycleOwner? {
    override operator fun invoke(context: Context) = context as? LifecycleOwner
}
