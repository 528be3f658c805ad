/*
 * Creates an ArcView for a Context, passing it a fresh attribute set from the attribute provider
 * in the preferences held by SdkDelegateLocator.
 */
package com.calreren.sdk.android.ui.compose

import android.content.Context
import com.calreren.sdk.android.ui.view.ArcView
import com.calreren.sdk.infra.SdkDelegateLocator

internal object AnnulusViewFactory : (Context) -> ArcView {
    override fun invoke(context: Context): ArcView {
        val preferences = SdkDelegateLocator.preferences_
        val attributeSet = preferences.attributeProvider.newAttributes()
        return ArcView(context, attributeSet)
    }
}
